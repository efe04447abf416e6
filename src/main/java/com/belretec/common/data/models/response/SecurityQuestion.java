/*
 * Holds one security question, mapped from JSON by Gson and passed between Android components as a
 * Parcelable that carries only the id and the question text, in that order.
 */
package com.belretec.common.data.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SecurityQuestion implements Parcelable {

    public final static Parcelable.Creator<SecurityQuestion> CREATOR = new Parcelable.Creator<SecurityQuestion>() {


        public SecurityQuestion createFromParcel(Parcel in) {
            return new SecurityQuestion(in);
        }

        public SecurityQuestion[] newArray(int size) {
            return (new SecurityQuestion[size]);
        }

    };
    @SerializedName("quesId")
    public int id;
    @SerializedName("quesName")
    public String question;
    @SerializedName("secretAnswer")
    public String answer;

    public SecurityQuestion() {
    }

    // the answer is not parcelled
    protected SecurityQuestion(Parcel source) {
        id = source.readInt();
        question = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns the question text unchanged, which is null if it was never set.
        return question;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(question);
    }
}
