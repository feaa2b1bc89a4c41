package com.belrero.cst.rongyun.utils;

public class NLog {
}
