/*
 * Opens the local SQLite database through one shared instance. On first creation it makes three
 * tables and seeds the event subtype codes. SQLiteOpenHelper calls onCreate for a new database and
 * onUpgrade when the stored version is below 2. Upgrading from version 1 adds the loadpage_setting
 * table that new installs already get from onCreate.
 */
package com.belrero.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Created once by getInstance, which is synchronized so concurrent first calls build only one.
	 */
	private static DbHelper instance;
	
	public synchronized static DbHelper getInstance(Context context){
		if(instance == null){
          instance = new DbHelper(context);
		}                                                        
		return instance;
        }
	
	public DbHelper(Context context) {
		// Version 2 makes databases stored at version 1 go through onUpgrade.
		super(context, "cwy", null,
				2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement runs on its own; a failing one is logged and the rest still run.
		List<String> execute_list = this.getInitSql();
		for (String sql : execute_list) {
			try {
				db.execSQL(sql);
			} catch (Exception ex) {
				Log.e("onCreateSQl", ex.toString());
			}
		}
	}

	/** Statements that create the tables and seed EventsSubType */
	private List<String> getInitSql() {
		List<String> sqls = new ArrayList<String>();
		sqls.add("CREATE TABLE [EventsSubType] ([Code] NVARCHAR , [Name] NVARCHAR);");
		sqls.add("CREATE TABLE [AppConfig] ([KeyName] NVARCHAR2, [Value] NVARCHAR2);");
		// This definition must match the one in onUpgrade so that upgraded and new databases share
		// a schema.
		sqls.add("CREATE TABLE [loadpage_setting] ([_id] NVARCHAR NOT NULL PRIMARY KEY , [_images] BLOB,[_minshowtime] INTEGER,  [_flag] INTEGER, [_intime] NVARCHAR, [_text] NVARCHAR, [_name] NVARCHAR);");
	    // The seed rows carry codes 3201 through 3211 in order.
	    sqls.add("insert into EventsSubType (Code,Name) values ('3201','追尾')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3202','变更车道或越线行使')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3203','倒车，遛后')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3204','未按照交通信号灯指示通行')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3205','转弯车未让直行车先行')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3206','逆向行驶')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3207','不按规定超车')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3208','不按规定掉头')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3209','开关车门的')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3210','碰撞正常停放车辆的')");
		sqls.add("insert into EventsSubType (Code,Name) values ('3211','其他应负全部责任的情况')");
		return sqls;
	}

	/** Update SQL Method */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // A version-1 database lacks loadpage_setting; databases at later versions skip this.
      if (oldVersion <= 1) {
              db.execSQL("CREATE TABLE [loadpage_setting] ([_id] NVARCHAR NOT NULL PRIMARY KEY , [_images] BLOB,[_minshowtime] INTEGER,  [_flag] INTEGER, [_intime] NVARCHAR, [_text] NVARCHAR, [_name] NVARCHAR);");
		  }
	}
}
