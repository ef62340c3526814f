/*
 * Holds one message as plain fields that are read and written through getters and setters, with no
 * logic of its own. The four constructors fill different subsets of the fields. Any field a
 * constructor does not take keeps the Java default: null for strings, 0 for numbers and false for
 * Select. Dates are kept as strings, so ordering or comparing them depends on how callers format
 * them.
 */
package com.velnera.promessenger.Models;

public class Chat {
    private String Address;
    private String Person;
    private String Body;
    private String Date;
    private String Date_Sent;
    private long Thread_id;
    private int Id;
    private int Type;
    private int Seen;
    private int Read;
    private String Status;
    private String Failure_Cause;
    private String Error_Code;
    /**
     * No constructor sets this, so each new Chat starts unselected, and only setSelect changes it.
     */
    private boolean Select;



    /**
     * Leaves Id, Person, Date_Sent, Read, Seen, Status, Failure_Cause and Error_Code unset, so for
     * example getId() returns 0 and getStatus() returns null.
     */
    public Chat(String address, String body, String date, int type, long thread_id) {
        Address = address;
        Body = body;
        Date = date;
        Type = type;
        Thread_id = thread_id;
    }

    /**
     * Same as the five-argument form plus Date_Sent; the id, read, seen and status fields still
     * stay at their defaults.
     */
    public Chat(String address, String body, String date, String date_sent, int type, long thread_id) {
        Address = address;
        Body = body;
        Date = date;
        Date_Sent = date_sent;
        Type = type;
        Thread_id = thread_id;
    }

    /**
     * Carries id, read, seen, status and error code but no thread id or person, so getThread_id()
     * returns 0 for objects built here.
     */
    public Chat(int id, String address, String body, String date, int type, int read,String status,int seen,String error_code) {
        Id = id;
        Address = address;
        Body = body;
        Date = date;
        Type = type;
        Read = read;
        Status = status;
        Seen = seen;
        Error_Code = error_code;
    }

    /**
     * The only constructor that sets every field except Select; address comes before person, and
     * body comes after both.
     */
    public Chat(int id, String address, String person, String body, String date, String date_sent, int type, long thread_id, int read,String status,int seen,String failure_cause,String error_code ) {
        Id = id;
        Address = address;
        Person = person;
        Body = body;
        Date = date;
        Date_Sent = date_sent;
        Type = type;
        Thread_id = thread_id;
        Read = read;
        Status = status;
        Seen = seen;
        Failure_Cause = failure_cause;
        Error_Code = error_code;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPerson() {
        return Person;
    }

    public void setPerson(String person) {
        Person = person;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDate_Sent() {
        return Date_Sent;
    }

    public void setDate_Sent(String date_Sent) {
        Date_Sent = date_Sent;
    }

    public long getThread_id() {
        return Thread_id;
    }

    public void setThread_id(long thread_id) {
        Thread_id = thread_id;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getRead() {
        return Read;
    }

    public void setRead(int read) {
        Read = read;
    }

    public int getSeen() {
        return Seen;
    }

    public void setSeen(int seen) {
        Seen = seen;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getFailure_Cause() {
        return Failure_Cause;
    }

    public void setFailure_Cause(String failure_Cause) {
        Failure_Cause = failure_Cause;
    }

    public String getError_Code() {
        return Error_Code;
    }

    public void setError_Code(String error_Code) {
        Error_Code = error_Code;
    }

    public boolean isSelect() {
        return Select;
    }

    public void setSelect(boolean select) {
        Select = select;
    }
}
