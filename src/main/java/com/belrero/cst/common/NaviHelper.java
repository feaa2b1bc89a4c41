package com.belrero.cst.common;

public class NaviHelper {
}
