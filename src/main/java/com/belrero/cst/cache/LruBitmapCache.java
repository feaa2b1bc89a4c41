package com.belrero.cst.cache;

public class LruBitmapCache {
}
