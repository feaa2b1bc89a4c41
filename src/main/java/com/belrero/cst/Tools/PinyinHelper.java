package com.belrero.cst.Tools;

public class PinyinHelper {
}
