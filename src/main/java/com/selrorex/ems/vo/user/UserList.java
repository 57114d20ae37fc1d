/*
 * Holds a status, an Err, five int counters and a list of User, and moves them through a Parcel or
 * Java serialization. writeToParcel emits the string, the Err, the five ints in declared order and
 * then the list, and the Parcel constructor reads them back in that same order. UserListResponse
 * has the same fields and the same parcel layout.
 */
package com.selrorex.ems.vo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.List;

public class UserList implements  Serializable, Parcelable {
	
	private static final long serialVersionUID = 1553911879398437789L;
	
	private String status;
	private Err err;
	private int total_count;
	private int limit;
	private int total_pages;
	private int current_pages;
	private int log_count;
	/**
	 * Guava's Lists.newArrayList gives an empty mutable ArrayList, so a fresh object can be added
	 * to straight away.
	 */
	private List<User> user_list = Lists.newArrayList();
	
	public UserList(){}
	
	public static final Parcelable.Creator<UserList> CREATOR = new Parcelable.Creator<UserList>() {  
        public UserList createFromParcel(Parcel in) {  
        		return new UserList(in);
        }  
  
        public UserList[] newArray(int size) {  
                return new UserList[size];  
        }  
	}; 
	
    @Override  
    public int describeContents() {  
            return 0;  
    }  
  
	@Override  
    public void writeToParcel(Parcel dest, int flags) {  
            dest.writeString(status);
            dest.writeParcelable(err, flags); 
            // The five ints are positional with no tags, so reordering or adding one here needs
            // the same change in the Parcel constructor or every later value is read into the
            // wrong field.
            dest.writeInt(total_count);
            dest.writeInt(limit);
            dest.writeInt(total_pages);
            dest.writeInt(current_pages);
            dest.writeInt(log_count);
            dest.writeTypedList(user_list);  
    }     
    
    protected UserList(Parcel in){  
    		status=in.readString();
		    err=in.readParcelable(Err.class.getClassLoader());
		    total_count=in.readInt();
		    limit=in.readInt();
		    total_pages=in.readInt();
		    current_pages=in.readInt();
		    log_count=in.readInt();
		    // Each element is rebuilt by User.CREATOR; a list parcelled as null comes back as
		    // null, not empty.
		    user_list = in.createTypedArrayList(User.CREATOR);  
    }  
	
    public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public Err getErr() {
		return err;
	}


	public void setErr(Err err) {
		this.err = err;
	}


	public int getTotal_Count() {
		return total_count;
	}


	public void setTotal_Count(int total_count) {
		this.total_count = total_count;
	}


	public int getLimit() {
		return limit;
	}


	public void setLimit(int limit) {
		this.limit = limit;
	}


	public int getTotal_Pages() {
		return total_pages;
	}


	public void setTotal_Pages(int total_pages) {
		this.total_pages = total_pages;
	}
	
	public int getCurrent_Pages() {
		return current_pages;
	}


	public void setCurrent_Pages(int current_pages) {
		this.current_pages = current_pages;
	}


	public int getLog_Count() {
		return log_count;
	}


	public void setLog_Count(int log_count) {
		this.log_count = log_count;
	}


	/**
	 * Returns the live list, not a copy.
	 */
	public List<User> getUser_List() {
		return user_list;
	}


	public void setUser_List(List<User> user_list) {
		this.user_list = user_list;
	}

}
