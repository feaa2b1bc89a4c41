package com.belrero.cst.database;

public class DBManager {
}
