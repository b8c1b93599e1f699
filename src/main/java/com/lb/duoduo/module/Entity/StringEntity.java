/*
 * Wraps one image address so it can travel in a Parcel. writeToParcel and CREATOR must write and
 * read the single string in the same order.
 */
package com.lb.duoduo.module.Entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StringEntity implements Parcelable{
	public String img_url;

	@Override
	public int describeContents() {
		// The parcel carries only a string and no file descriptors, so the flag mask is zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
		arg0.writeString(img_url);
	}
	
	public static final Parcelable.Creator<StringEntity> CREATOR = new Parcelable.Creator<StringEntity>(){
		public StringEntity createFromParcel(Parcel in) {  
			// Rebuilds the entity by reading back the one string that writeToParcel wrote.
			StringEntity se = new StringEntity();
			se.img_url = in.readString();
            return se;  
        }  

        public StringEntity[] newArray(int size) {  
            return null;  
        }  
    }; 

}
