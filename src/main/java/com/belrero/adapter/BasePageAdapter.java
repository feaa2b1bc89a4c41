package com.belrero.adapter;

public class BasePageAdapter {
}
