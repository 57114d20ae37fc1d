/*
 * Carries a status, an Err, two error strings and a User, and moves them through a Parcel or Java
 * serialization. Strings go through writeString and the two nested objects through
 * writeParcelable, and the Parcel constructor reads the five fields back in the same order.
 */
package com.selrorex.ems.vo.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.selrorex.ems.vo.Err;

import java.io.Serializable;

public class UserInfoResponse implements Serializable, Parcelable {
	
	private static final long serialVersionUID = 4031092558434814164L;
	private String status;
	private Err err;
	private String error;
	private String error_description;
	private User user;
	
	
	public static final Parcelable.Creator<UserInfoResponse> CREATOR = new Parcelable.Creator<UserInfoResponse>() {  
        public UserInfoResponse createFromParcel(Parcel in) {  
        		return new UserInfoResponse(in);
        }  
  
        public UserInfoResponse[] newArray(int size) {  
                return new UserInfoResponse[size];  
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
            dest.writeString(error);  
            dest.writeString(error_description);  
            // Both the Err and the User are written with their class names, and a null one is
            // written as a null marker that readParcelable turns back into null.
            dest.writeParcelable(user, flags); 
    }     
    
    /**
     * Only this protected constructor is declared, so outside the package and its subclasses
     * instances come through CREATOR.
     */
    protected UserInfoResponse(Parcel in){  
            status = in.readString();  
            err = in.readParcelable(Err.class.getClassLoader()); 
            error = in.readString();  
            error_description = in.readString();  
            user = in.readParcelable(User.class.getClassLoader());  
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
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getError_description() {
		return error_description;
	}
	public void setError_description(String error_description) {
		this.error_description = error_description;
	}
	/**
	 * getUserInfo and setUserInfo read and write the user field; apart from the parcel code no
	 * other member touches it.
	 */
	public User getUserInfo() {
		return user;
	}
	public void setUserInfo(User user) {
		this.user = user;
	}

}
