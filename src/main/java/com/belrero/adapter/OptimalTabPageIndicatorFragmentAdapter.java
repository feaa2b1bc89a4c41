package com.belrero.adapter;

public class OptimalTabPageIndicatorFragmentAdapter {
}
