package com.lanrovo.soccer.util;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class DBUtil {
	public static FinalDb getTeamInfoDb(Context context){
		// Each call opens the "teaminfos" database. Logout clears its Team_infoEntity table.
		FinalDb dbUtils = FinalDb.create(context, "teaminfos");
		return dbUtils;
	}
	
	public static FinalDb getUserInfoDb(Context context){
		FinalDb dbUtils = FinalDb.create(context, "userinfo");
		return dbUtils;
	}
}
