package com.belrero.cache;

public class ImageLoader2 {
}
