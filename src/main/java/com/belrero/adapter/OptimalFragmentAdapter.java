package com.belrero.adapter;

public class OptimalFragmentAdapter {
}
