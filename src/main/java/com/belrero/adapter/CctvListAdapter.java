package com.belrero.adapter;

public class CctvListAdapter {
}
