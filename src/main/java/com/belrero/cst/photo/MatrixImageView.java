package com.belrero.cst.photo;

public class MatrixImageView {
}
