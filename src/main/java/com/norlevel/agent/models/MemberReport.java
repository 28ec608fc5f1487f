/*
 * Holds one member row that Gson fills by reflection on the private fields, matching JSON keys
 * through @SerializedName rather than field names. The getters and setters only read and write
 * those fields. Kotlin sees each getX/setX pair as a property, which is how both access styles
 * reach the same field. A row missing keys keeps the defaults below, though an explicit JSON null
 * still sets a String field to null.
 */
package com.norlevel.agent.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One member row of Member_Report / Downline_Members. Written in Java because Kotlin callers use
 * both property syntax (item.memID) and explicit getters (memberReport.getName()); Kotlin code
 * can call getX() only on Java classes. amount is text parsed with toDouble(); balance and minbal
 * are numbers used as format arguments.
 */
@Keep
public class MemberReport implements Serializable {
    @SerializedName("Name")
    private String name = "";
    @SerializedName("MemID")
    private String memID = "";
    @SerializedName("Mobile")
    private String mobile = "";
    @SerializedName("Email")
    private String email = "";
    @SerializedName("Gender")
    private String gender = "";
    @SerializedName("Age")
    private String age = "";
    @SerializedName("Company")
    private String company = "";
    @SerializedName("State")
    private String state = "";
    @SerializedName("City")
    private String city = "";
    @SerializedName("Address1")
    private String address1 = "";
    @SerializedName("Pan_Number")
    private String panNumber = "";
    @SerializedName("Name_On_PAN_Card")
    private String nameOnPANCard = "";
    @SerializedName("User_ID")
    private String userId = "";
    @SerializedName("Status")
    private String status = "";
    @SerializedName("Sponsor_Id")
    private String sponsorId = "";
    @SerializedName("Column1")
    private String column1 = "";
    /**
     * This is a primitive double, so a missing key or a JSON null leaves 0.0, and non-numeric text
     * makes Gson's parse fail.
     */
    @SerializedName("Minbal")
    private double minbal = 0.0;
    @SerializedName("Capping")
    private String capping = "";
    @SerializedName("Post")
    private String post = "";
    @SerializedName("Balance")
    private double balance = 0.0;
    @SerializedName("Amount")
    private String amount = "0";

    /**
     * Gson calls this constructor, so the field initialisers above run before any key is applied.
     */
    public MemberReport() {
    }

    /**
     * Renaming a getter renames the Kotlin property callers use; for example, getMemID backs
     * item.memID.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getMemID() { return memID; }
    public void setMemID(String memID) { this.memID = memID; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }

    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }

    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getAddress1() { return address1; }
    public void setAddress1(String address1) { this.address1 = address1; }

    public String getPanNumber() { return panNumber; }
    public void setPanNumber(String panNumber) { this.panNumber = panNumber; }

    public String getNameOnPANCard() { return nameOnPANCard; }
    public void setNameOnPANCard(String nameOnPANCard) { this.nameOnPANCard = nameOnPANCard; }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    /**
     * Status is text here, unlike the Int status of other responses, so compare it as a string.
     */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getSponsorId() { return sponsorId; }
    public void setSponsorId(String sponsorId) { this.sponsorId = sponsorId; }

    public String getColumn1() { return column1; }
    public void setColumn1(String column1) { this.column1 = column1; }

    /**
     * These getters return primitives, so Kotlin sees a non-null Double.
     */
    public double getMinbal() { return minbal; }
    public void setMinbal(double minbal) { this.minbal = minbal; }

    public String getCapping() { return capping; }
    public void setCapping(String capping) { this.capping = capping; }

    public String getPost() { return post; }
    public void setPost(String post) { this.post = post; }

    public double getBalance() { return balance; }
    public void setBalance(double balance) { this.balance = balance; }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
