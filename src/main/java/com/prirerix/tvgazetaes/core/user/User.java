/*
 * User account record, used both for the profile and for sign-up. The fields are public and Gson
 * writes them under their own names, so the JSON keys are birth_on, facebook_id and so on. os is
 * always preset to "android". The first constructor builds a profile from a known id and has no
 * password. The second builds an email-and-password sign-up. The third adds a Facebook id. Every
 * constructor, and setBirth_on too, passes the birth date through GlobalSettings.processDate, so
 * birth_on always holds the processed form. The two validation methods differ on the password.
 * invalidFields reports it only when both password and facebook_id are empty, while
 * hasInvalidFields never checks it. A user with neither therefore passes hasInvalidFields but
 * still gets "password" in invalidFields.
 */
package com.prirerix.tvgazetaes.core.user;

import android.text.TextUtils;

import com.prirerix.tvgazetaes.core.GlobalSettings;

import java.util.ArrayList;
import java.util.Collections;

public class User {
    public int id;
    public String name;
    public String birth_on;
    public String email;
    public String facebook_id;
    public String password;
    public String ddd;
    public String phone;
    public String city;
    public String os = "android";

    public User(int id, String name, String birth_on, String email, String ddd, String phone, String city) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.ddd = ddd;
        this.phone = phone;
        this.city = city;
        this.birth_on = GlobalSettings.processDate(birth_on);
    }

    public User(String name, String birth_on, String email, String password, String ddd, String phone, String city) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.ddd = ddd;
        this.phone = phone;
        this.city = city;
        this.birth_on = GlobalSettings.processDate(birth_on);
    }

    public User(String name, String birthOn, String email, String password, String ddd, String phone, String city, String facebookId) {
        this.name = name;
        this.email = email;
        this.password = password;
        this.ddd = ddd;
        this.phone = phone;
        this.city = city;
        this.facebook_id = facebookId;
        this.birth_on = GlobalSettings.processDate(birthOn);
    }

    /**
     * Collected in declaration order and then reversed. Missing name and city gives ["city",
     * "name"].
     */
    public ArrayList<String> invalidFields() {
        ArrayList<String> fields = new ArrayList<String>();
        if(TextUtils.isEmpty(name)) {
            fields.add("name");
        }
        if(TextUtils.isEmpty(email)){
            fields.add("email");
        }
        // A Facebook id stands in for a password: the field is only reported when both are empty.
        if(TextUtils.isEmpty(password) && TextUtils.isEmpty(facebook_id)){
            fields.add("password");
        }
        if(TextUtils.isEmpty(birth_on)){
            fields.add("birth_on");
        }
        if(TextUtils.isEmpty(ddd)){
            fields.add("ddd");
        }
        if(TextUtils.isEmpty(phone)){
            fields.add("phone");
        }
        if(TextUtils.isEmpty(city)){
            fields.add("city");
        }

        Collections.reverse(fields);
        return fields;
    }

    public boolean hasInvalidFields() {
        return TextUtils.isEmpty(name) ||
                TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(birth_on) ||
                TextUtils.isEmpty(ddd) ||
                TextUtils.isEmpty(phone) ||
                TextUtils.isEmpty(city);
    }

    @Override
    public String toString() {
        return "User{" +
                "name='" + name + '\'' +
                ", birth_on='" + birth_on + '\'' +
                ", email='" + email + '\'' +
                ", password='" + password + '\'' +
                ", ddd='" + ddd + '\'' +
                ", phone='" + phone + '\'' +
                ", city='" + city + '\'' +
                ", os='" + os + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBirth_on() {
        return birth_on;
    }

    public String getEmail() {
        return email;
    }

    public String getDdd() {
        return ddd;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike the other setters, this one runs the value through processDate, which matches the
     * constructors.
     */
    public void setBirth_on(String birth_on) {
        this.birth_on = GlobalSettings.processDate(birth_on);
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
