/*
 * Opens afinal FinalDb databases under two fixed names, so callers using the same name share data.
 */
package com.lanrovo.soccer.util;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class DBUtil {
	public static FinalDb getTeamInfoDb(Context context){
		return FinalDb.create(context, "teaminfos");
	}
	
	public static FinalDb getUserInfoDb(Context context){
		return FinalDb.create(context, "userinfo");
	}
}
