/*
 * Stores air-conditioning clusters, each a named set of devices, in two SQLite tables. The first
 * table has one row per cluster, keyed by group, and the second has one row per member device that
 * points back to its cluster's _id. insert writes a cluster row and then its devices under the new
 * id. delete removes a cluster and its devices in one transaction. getClusterList rebuilds the
 * clusters of one group with their device lists, and each method opens and closes the database
 * itself.
 */
package com.selrorex.ems.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selrorex.ems.data.EmsSQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class AirCondClusterSQLite extends BaseSQLite {
	public static final String TABLE_NAME_CLUSTER = "AIR_CONDITIONING_CLUSTER";
	public static final String TABLE_NAME_DEVICE = "AIR_CONDITIONING_CLUSTER_DEVICE";
	
	public static final String COLUMN_KEY_ID = "_id";
	public static final String COLUMN_KEY_GROUP_ID = "GROUP_ID";
	public static final String COLUMN_KEY_CLUSTER_ID = "CLUSTER_ID";
	public static final String COLUMN_KEY_CLUSTER_NAME = "CLUSTER_NAME";
	public static final String COLUMN_KEY_DEVICE_ID = "DEVICE_ID";
	public static final String COLUMN_KEY_DEVICE_NAME = "DEVICE_NAME";
	
	private static AirCondClusterSQLite mInstance = null;
	/**
	 * In the cluster table, _id is the cluster id that device rows refer to, and GROUP_ID defaults
	 * to 0 when not given. A row without CLUSTER_NAME is rejected.
	 */
	public static final String CREATE_TABLE_CLUSTER = String.format(
			"CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "%s INTEGER DEFAULT 0,%s TEXT NOT NULL);",
			TABLE_NAME_CLUSTER,
			COLUMN_KEY_ID,
			COLUMN_KEY_GROUP_ID,
			COLUMN_KEY_CLUSTER_NAME);
	
	/**
	 * CLUSTER_ID holds a cluster's _id, but no foreign key is declared, so the link between the
	 * tables is kept only by insert and delete below.
	 */
	public static final String CREATE_TABLE_DEVICE = String.format(
			"CREATE TABLE IF NOT EXISTS %s"
			+ "(%s INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "%s INTEGER DEFAULT 0,%s TEXT NOT NULL,%s TEXT NOT NULL);",
			TABLE_NAME_DEVICE,
			COLUMN_KEY_ID,
			COLUMN_KEY_CLUSTER_ID,
			COLUMN_KEY_DEVICE_ID,
			COLUMN_KEY_DEVICE_NAME);
	
	/**
	 * Lazily builds one shared instance; the Context passed on the first call is the one kept.
	 */
	public static AirCondClusterSQLite getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AirCondClusterSQLite(context);
		}
		
		return mInstance;
	}
	
	/**
	 * Each new instance runs both CREATE statements, and IF NOT EXISTS makes this harmless when
	 * the tables already exist.
	 */
	public AirCondClusterSQLite(Context context) {
		super(context);
		
		SQLiteDatabase db = EmsSQLiteHelper.getDatabase(mContext);
		db.execSQL(CREATE_TABLE_CLUSTER);
		db.execSQL(CREATE_TABLE_DEVICE);
		db.close();
	}
	
	public void insert(long groupId,String clusterName,List<ClusterDeviceRow> deviceList){
		SQLiteDatabase db = EmsSQLiteHelper.getDatabase(mContext);
		ContentValues values=new ContentValues();
		values.put(COLUMN_KEY_GROUP_ID, groupId);
		values.put(COLUMN_KEY_CLUSTER_NAME, clusterName);
		// SQLiteDatabase.insert returns the new row id, or -1 if the row is rejected, and that
		// value is written as CLUSTER_ID for every device below.
		long clusterId=db.insert(TABLE_NAME_CLUSTER, null, values);
		// Only deviceId and deviceName are read from each item, so items built with the
		// two-argument constructor are enough here.
		for(ClusterDeviceRow item:deviceList){
			values=new ContentValues();
			values.put(COLUMN_KEY_CLUSTER_ID, clusterId);
			values.put(COLUMN_KEY_DEVICE_ID, item.deviceId);
			values.put(COLUMN_KEY_DEVICE_NAME, item.deviceName);
			db.insert(TABLE_NAME_DEVICE, null, values);
		}
		db.close();
	}
	
	public boolean delete(long clusterId){
		SQLiteDatabase db = EmsSQLiteHelper.getDatabase(mContext);
		boolean result=false;
		String sql=String.format("DELETE FROM %s WHERE %s = %s;",TABLE_NAME_CLUSTER,COLUMN_KEY_ID,clusterId);
		String sqlDetail=String.format("DELETE FROM %s WHERE %s = %s;",TABLE_NAME_DEVICE,COLUMN_KEY_CLUSTER_ID,clusterId);
		// Both deletes run in one transaction. If either throws, endTransaction rolls back because
		// setTransactionSuccessful was not reached, and false is returned. A true result means no
		// error occurred, not that a row matched, since execSQL reports no row count.
		try {
			db.beginTransaction();
			db.execSQL(sql);
			db.execSQL(sqlDetail);
			db.setTransactionSuccessful();
			result=true;
		} catch (SQLException e) {
            e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		
		return result;
	}
	
	public List<ClusterRow> getClusterList(long groupId){
		List<ClusterRow> result=new ArrayList<AirCondClusterSQLite.ClusterRow>();
		SQLiteDatabase db = EmsSQLiteHelper.getDatabase(mContext);
		String sql=String.format("SELECT * FROM %s WHERE %s = %s;",TABLE_NAME_CLUSTER,COLUMN_KEY_GROUP_ID,groupId);
		Cursor csr=db.rawQuery(sql, null);
		int csrCount=csr.getCount();
		// On an empty cursor moveToFirst just returns false, and the count check below skips the
		// loop.
		csr.moveToFirst();
		if(csrCount!=0){
			do {
				long clusterId=csr.getLong(csr.getColumnIndex(COLUMN_KEY_ID));
				String clusterName=csr.getString(csr.getColumnIndex(COLUMN_KEY_CLUSTER_NAME));
				ClusterRow resultItem=new ClusterRow(clusterId,clusterName);
				// One extra query per cluster fetches its devices. Example: group 3 with cluster 5
				// holding two devices and cluster 6 holding none yields a single ClusterRow for
				// cluster 5 with two entries.
				String detailSql=String.format("SELECT * FROM %s WHERE %s = %s;",TABLE_NAME_DEVICE,COLUMN_KEY_CLUSTER_ID,clusterId);
				Cursor detailCsr=db.rawQuery(detailSql, null);
				int detailCsrCount=detailCsr.getCount();
				detailCsr.moveToFirst();
				// only clusters that have at least one device are listed
				if(detailCsrCount!=0){
					do {
						long id=detailCsr.getLong(detailCsr.getColumnIndex(COLUMN_KEY_ID));
						String deviceId=detailCsr.getString(detailCsr.getColumnIndex(COLUMN_KEY_DEVICE_ID));
						String deviceName=detailCsr.getString(detailCsr.getColumnIndex(COLUMN_KEY_DEVICE_NAME));
						ClusterDeviceRow item=new ClusterDeviceRow(id,clusterId,deviceId,deviceName);
						resultItem.deviceList.add(item);
					} while (detailCsr.moveToNext());
					result.add(resultItem);
				}
				detailCsr.close();
			} while (csr.moveToNext());
		}
		csr.close();
		db.close();
		return result;
	}
	
	 /**
	  * Holds one device row; the constructors chain, so fields that are not passed stay 0 or null.
	  */
	 public static class ClusterDeviceRow {
		 	long id=0;
		 	long clusterId=0;
	        String deviceId=null;
	        String deviceName=null;

	        public ClusterDeviceRow(String deviceId, String deviceName) {
	            this.deviceId = deviceId;
	            this.deviceName = deviceName;
	        }

	        public ClusterDeviceRow(long clusterId,String deviceId, String deviceName) {
	            this(deviceId, deviceName);
	            this.clusterId=clusterId;
	        }
	        
	        public ClusterDeviceRow(long id,long clusterId,String deviceId, String deviceName) {
	            this(clusterId,deviceId, deviceName);
	            this.id=id;
	        }
	        
	        public long getId() {
				return id;
			}

			public long getClusterId() {
				return clusterId;
			}

			public String getDeviceId() {
	            return deviceId;
	        }

	        public String getDeviceName() {
	            return deviceName;
	        }
	    }
	 
	 /**
	  * This is an inner class, so each instance keeps a reference to the AirCondClusterSQLite that
	  * created it, which is how getClusterList builds them.
	  */
	 public class ClusterRow {
		 long id=0;
	     String name=null;
	     boolean isSelected=false;
	     List<ClusterDeviceRow> deviceList=null;
	     
	     public ClusterRow(long id,String name){
	    	 this.id=id;
	    	 this.name=name;
	    	 this.deviceList=new ArrayList<ClusterDeviceRow>();
	     }
	     
	     public long getId() {
				return id;
		 }

		 public String getName() {
		    	return name;
		 }
	
		 public List<ClusterDeviceRow> getDeviceList() {
		        return deviceList;
		 }
		 
		 public boolean isSelected() {
			 return isSelected;
		 }

		 public void setSelected(boolean isSelected) {
			 this.isSelected = isSelected;
		 }
	 }
}
