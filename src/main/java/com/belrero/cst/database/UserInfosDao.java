package com.belrero.cst.database;

public class UserInfosDao {
}
