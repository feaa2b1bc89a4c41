package com.belrero.cst.rongyun;

public class SealAppContext {
}
