/*
 * Holds a status, an Err, five int counters and a list of User, with the same fields and the same
 * parcel layout as UserList, and moves them through a Parcel or Java serialization. writeToParcel
 * emits the string, the Err, the five ints in declared order and then the list; the Parcel
 * constructor reads them back in exactly that order.
 */
package com.selrorex.ems.vo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.collect.Lists;
import com.selrorex.ems.vo.Err;

import java.io.Serializable;
import java.util.List;

public class UserListResponse implements  Serializable, Parcelable {
	
	private static final long serialVersionUID = 1553911879398437789L;
	
	private String status;
	private Err err;
	private int total_count;
	private int limit;
	private int total_pages;
	private int current_pages;
	private int log_count;
	/**
	 * Starts as an empty mutable ArrayList from Guava's Lists.newArrayList, so getUser_List on a
	 * fresh object never returns null.
	 */
	private List<User> user_list = Lists.newArrayList();
	
	public UserListResponse(){}
	
	public static final Parcelable.Creator<UserListResponse> CREATOR = new Parcelable.Creator<UserListResponse>() {  
        public UserListResponse createFromParcel(Parcel in) {  
        		return new UserListResponse(in);
        }  
  
        public UserListResponse[] newArray(int size) {  
                return new UserListResponse[size];  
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
            // Ints carry no field tags in a Parcel, so the order of these five writes must match
            // the five readInt calls in the constructor; a swap would load each value into a
            // neighbouring field without any error.
            dest.writeInt(total_count);
            dest.writeInt(limit);
            dest.writeInt(total_pages);
            dest.writeInt(current_pages);
            dest.writeInt(log_count);
            dest.writeTypedList(user_list);  
    }     
    
    protected UserListResponse(Parcel in){  
    		status=in.readString();
		    // The class loader lets readParcelable find the Err class whose name writeParcelable
		    // recorded.
		    err=in.readParcelable(Err.class.getClassLoader());
		    total_count=in.readInt();
		    limit=in.readInt();
		    total_pages=in.readInt();
		    current_pages=in.readInt();
		    log_count=in.readInt();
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
	 * Returns the list itself, so a caller's changes show up the next time this object is
	 * parcelled.
	 */
	public List<User> getUser_List() {
		return user_list;
	}


	public void setUser_List(List<User> user_list) {
		this.user_list = user_list;
	}

}
