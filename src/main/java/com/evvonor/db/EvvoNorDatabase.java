/*
 * Manages the SQLite database "fast_db" with its single table fast_log, holding one row per logged
 * request with its domain, timing, network type and whether it went through the proxy (type).
 * getInstance creates one shared helper, and every instance method works through that static
 * instance rather than this one, so getInstance must be called before any of them. insertLog
 * writes a row inside a transaction, queryAllLogUrl lists the stored URLs, and the two staticLog
 * methods group rows by domain and type, one into FastDbLog objects and the other into a text
 * report split into a Wi-Fi section and a cellular section. insertLog, queryAllLogUrl and
 * staticLog() swallow exceptions and return what they have gathered.
 */
package com.evvonor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evvonor.util.DeviceUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 初始化数据库
 * 
 * 
 */
public class EvvoNorDatabase extends SQLiteOpenHelper {
	

	/**
	 * Raising this number makes onUpgrade drop the table, losing every stored log row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TAG = "EvvoNorDatabase";
	private static EvvoNorDatabase instance = null;
	private static final String DATABASE_NAME="fast_db";
	/**
	 * 构造方法。
	 * 
	 * @param context
	 */
	public EvvoNorDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 表创建。
	 * 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		// The column name creat_time is spelled this way in every insert and query below, so any
		// rename must change them all.
		db.execSQL("create table IF NOT EXISTS fast_log(" + "url varchar(300)," + "domain varchar(100),"
				+ "proxy_host varchar(20)," + "proxy_port int," + "creat_time long," + "response_time long,"
				+ "log_info varchar(1000)," + "net_type int," + "content_type int," + "type int" + ");");
	}

	/**
	 * 表升级时调用。
	 * 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrades keep no data: the table is dropped and rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS fast_log");
		onCreate(db);
	}

	/**
	 * 删除数据库
	 */
	public boolean deleteDatabase(Context context) {
		// Removes the database file by name; the cached static instance is kept.
		return context.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * 保证单实例上下文
	 */
	public synchronized static EvvoNorDatabase getInstance(Context context) {
		// The first caller's context is kept, and later contexts are ignored.
		if (instance == null) {
			instance = new EvvoNorDatabase(context);
		}
		return instance;
	}
	
	public void clearData() {
		// Empties fast_log but keeps the table, unlike onUpgrade.
		instance.getWritableDatabase().execSQL("DELETE FROM "+"fast_log");
	}

	/**
	 * 插入一条代理日志
	 * 
	 * @param fastLog
	 */
	public void insertLog(FastDbLog fastLog) {
		SQLiteDatabase db = instance.getWritableDatabase();
		// If execSQL throws, the catch skips setTransactionSuccessful and endTransaction rolls
		// back, so a failed insert is dropped without any signal to the caller.
		db.beginTransaction();
		try {
			String sqlStr = "insert into fast_log (domain,url,proxy_host,proxy_port,creat_time,response_time,type,log_info,net_type,content_type) values (?,?,?,?,?,?,?,?,?,?)";
			// Array order must match the column list in sqlStr (domain first, then url, and so
			// on); getLogInfo cuts the text to 1000 characters, the size of log_info.
			Object[] objArray = new Object[] { fastLog.getDomain(), fastLog.getUrl(), fastLog.getHost(),
					fastLog.getPort(), fastLog.getCreateTime(), fastLog.getResponseTime(), fastLog.getType(),
					fastLog.getLogInfo(), fastLog.getNetType(), fastLog.getContentType() };
			db.execSQL(sqlStr, objArray);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 查询所有记录过的URL
	 * 
	 * @return
	 */
	public List<FastDbLog> queryAllLogUrl() {
		List<FastDbLog> logList = new ArrayList<FastDbLog>();
		Cursor cursor = null;
		SQLiteDatabase db = instance.getWritableDatabase();
		try {
			String sql = "select url from fast_log";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				// One FastDbLog per row with only the URL set; repeated URLs give repeated
				// entries.
				while (cursor.moveToNext()) {
					String url = cursor.getString(0); // URL
					FastDbLog log = new FastDbLog();
					log.setUrl(url);
					logList.add(log);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logList;
	}

	/**
	 * 汇总日志
	 * 
	 * @return
	 */
	public Map<String, FastDbLog> staticLog() {
		Map<String, FastDbLog> logMap = new LinkedHashMap<String, FastDbLog>();
		Cursor cursor = null;
		SQLiteDatabase db = instance.getWritableDatabase();
		try {
			// Yields one row per (domain, type) pair holding the summed response time and the
			// request count.
			String sql = "select domain, type, sum(response_time) as responseTime, count(url) responseCount from fast_log group by domain,type ";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String domain = cursor.getString(0);
					int type = cursor.getInt(1);
					long responseTime = cursor.getLong(2);
					long responseCount = cursor.getLong(3);

					FastDbLog domainLog = null;
					// The LinkedHashMap keeps domains in first-seen order and merges both types of
					// a domain into one object: rows (a.com, 0, 300, 3) and (a.com, 1, 120, 2)
					// give srcCount 3, srcCountTime 300, proxyCount 2, proxyCountTime 120. A type
					// other than 0 or 1 adds an entry with only its domain.
					if (logMap.containsKey(domain)) {
						domainLog = logMap.get(domain);
					} else {
						domainLog = new FastDbLog();
						domainLog.setDomain(domain);
					}
					if (type == 0) {
						domainLog.setSrcCount(responseCount);
						domainLog.setSrcCountTime(responseTime);
					} else if (type == 1) {
						domainLog.setProxyCount(responseCount);
						domainLog.setProxyCountTime(responseTime);
					}

					logMap.put(domain, domainLog);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logMap;
	}

	/**
	 * 查看日志
	 * 
	 * @param queryBeginDate
	 * @param queryEndDate
	 * @return
	 */
	public String staticLog(Date queryBeginDate, Date queryEndDate) {
		StringBuffer sb = new StringBuffer();
		Cursor cursor = null;
		String crlf = System.getProperty("line.separator");
		SQLiteDatabase db = instance.getWritableDatabase();
		String sql = null;
		// The Wi-Fi section keeps only rows whose net_type matches the Wi-Fi constant.
		sql = "select domain, type, sum(response_time) as responseTime, count(url) responseCount from fast_log where net_type='"
				+ DeviceUtils.DEVICE_NETWORK_WIFI + "'";
		if (queryBeginDate != null) {
			// Both bounds are exclusive millisecond times from Date.getTime(), and a null date
			// leaves that side open.
			sql += " and creat_time > " + queryBeginDate.getTime();
		}
		if (queryEndDate != null) {
			sql += " and creat_time < " + queryEndDate.getTime();
		}
		sql += " group by domain,type order by domain,type";
		// This method has no catch, so errors from the query reach the caller.
		cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			StringBuffer domainLines = new StringBuffer();
			long totalSdkCount = 0l;
			long totalSdkResponseTime = 0l;
			long totalNoSdkCount = 0l;
			long totalNoSdkResponseTime = 0l;
			while (cursor.moveToNext()) {
				String domain = cursor.getString(0);
				int type = cursor.getInt(1);
				long responseTime = cursor.getLong(2);
				long responseCount = cursor.getLong(3);
				long avgResponseTime = 0l;
				if (responseCount > 0) {
					// Rounds to a whole number with ties going down: 250 over 4 is 62.5 and gives
					// 62, while 251 over 4 gives 63.
					avgResponseTime = (new BigDecimal(responseTime).divide(new BigDecimal(responseCount), 0, BigDecimal.ROUND_HALF_DOWN))
							.longValue();
				}

				// Type 1 counts as "sdk"; type 0 and any other value count as "no sdk".
				if (type == 1) {
					totalSdkCount += responseCount;
					totalSdkResponseTime += responseTime;
					domainLines.append(domain + "(sdk): " + "Average " + avgResponseTime + "ms/request, total " + responseCount
							+ " requests" + crlf);
				} else {
					totalNoSdkCount += responseCount;
					totalNoSdkResponseTime += responseTime;
					domainLines.append(domain + "(no sdk): " + "Average " + avgResponseTime + "ms/request, total "
							+ responseCount + " requests" + crlf);
				}
			}
			long avgTotalNoSdkResponseTime = 0l;
			if (totalNoSdkCount > 0) {
				avgTotalNoSdkResponseTime = (new BigDecimal(totalNoSdkResponseTime).divide(new BigDecimal(
						totalNoSdkCount), 0, BigDecimal.ROUND_HALF_DOWN)).longValue();
			}
			// The two totals lines come first, and the per-domain lines buffered in domainLines
			// are appended after them.
			sb.append("Requests(no sdk): : Average " + avgTotalNoSdkResponseTime + "ms/request, total "
					+ totalNoSdkCount + " requests" + crlf);
			long avgTotalSdkResponseTime = 0l;
			if (totalSdkCount > 0) {
				avgTotalSdkResponseTime = (new BigDecimal(totalSdkResponseTime).divide(new BigDecimal(totalSdkCount),
						0, BigDecimal.ROUND_HALF_DOWN)).longValue();
			}
			sb.append("Requests(sdk): " + "Average " + avgTotalSdkResponseTime + "ms/request, total " + totalSdkCount
					+ " requests" + crlf);

			sb.append(domainLines);
			cursor.close();
		}
		// The cellular section repeats the same query and formatting steps with the cellular
		// filter.
		sb.append("Cellular network：" + crlf);
		sql = "select domain, type, sum(response_time) as responseTime, count(url) responseCount from fast_log where net_type='"
				+ DeviceUtils.DEVICE_NETWORK_CELLULAR + "'";
		if (queryBeginDate != null) {
			sql += " and creat_time > " + queryBeginDate.getTime();
		}
		if (queryEndDate != null) {
			sql += " and creat_time < " + queryEndDate.getTime();
		}
		sql += " group by domain,type order by domain,type";

		cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			StringBuffer domainLines = new StringBuffer();
			long totalSdkCount = 0l;
			long totalSdkResponseTime = 0l;
			long totalNoSdkCount = 0l;
			long totalNoSdkResponseTime = 0l;
			while (cursor.moveToNext()) {
				String domain = cursor.getString(0);
				int type = cursor.getInt(1);
				long responseTime = cursor.getLong(2);
				long responseCount = cursor.getLong(3);
				long avgResponseTime = 0l;
				if (responseCount > 0) {
					avgResponseTime = (new BigDecimal(responseTime).divide(new BigDecimal(responseCount), 0, BigDecimal.ROUND_HALF_DOWN))
							.longValue();
				}

				if (type == 1) {
					totalSdkCount += responseCount;
					totalSdkResponseTime += responseTime;
					domainLines.append(domain + "(sdk): " + "Average " + avgResponseTime + "ms/request, total " + responseCount
							+ " requests" + crlf);
				} else {
					totalNoSdkCount += responseCount;
					totalNoSdkResponseTime += responseTime;
					domainLines.append(domain + "(no sdk): " + "Average " + avgResponseTime + "ms/request, total "
							+ responseCount + " requests" + crlf);
				}
			}
			long avgTotalNoSdkResponseTime = 0l;
			if (totalNoSdkCount > 0) {
				avgTotalNoSdkResponseTime = (new BigDecimal(totalNoSdkResponseTime).divide(new BigDecimal(
						totalNoSdkCount), 0, BigDecimal.ROUND_HALF_DOWN)).longValue();
			}
			sb.append("Requests(no sdk): : Average " + avgTotalNoSdkResponseTime + "ms/request, total "
					+ totalNoSdkCount + " requests" + crlf);
			long avgTotalSdkResponseTime = 0l;
			if (totalSdkCount > 0) {
				avgTotalSdkResponseTime = (new BigDecimal(totalSdkResponseTime).divide(new BigDecimal(totalSdkCount),
						0, BigDecimal.ROUND_HALF_DOWN)).longValue();
			}
			sb.append("Requests(sdk): " + "Average " + avgTotalSdkResponseTime + "ms/request, total " + totalSdkCount
					+ " requests" + crlf);

			sb.append(domainLines);
			cursor.close();
		}

		return sb.toString();
	}
}
