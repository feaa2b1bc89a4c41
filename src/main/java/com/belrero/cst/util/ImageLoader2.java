package com.belrero.cst.util;

public class ImageLoader2 {
}
