/*
 * Holds the summary of one message thread: its id, a snippet, a message count, a date string, an
 * address and integer flags. The four constructors set different subsets of these. Anything not
 * passed keeps its default, so Count is 0 from the five-argument form, and Read and Seen stay 0
 * unless a constructor takes them.
 */
package com.velnera.promessenger.Models;

public class Conversation {

    private long ThreadId;
    private String Snippit;
    private long Count;
    private String Date;
    private String Address;
    private int Type;
    private int Seen;
    /**
     * Starts false unless the constructor with a boolean is passed true; after that only setSelect
     * changes it.
     */
    private boolean select;
    private int Read;



    /**
     * Takes select but neither read nor seen, so both stay 0.
     */
    public Conversation(long threadId, String snippit,long count, String date, String address, int type, boolean select ) {
        ThreadId = threadId;
        Snippit = snippit;
        Count = count;
        Date = date;
        Address = address;
        Type = type;
        this.select = select;
    }

    public Conversation(long threadId, String snippit, String date, String address,  int type) {
        ThreadId = threadId;
        Snippit = snippit;
        Date = date;
        Address = address;
        Type = type;
    }

    /**
     * Read and type are both int, so swapping them at a call site still compiles; the order here
     * is read, then type.
     */
    public Conversation(long threadId, String snippit,long count, String date, String address, int read, int type) {
        ThreadId = threadId;
        Snippit = snippit;
        Count = count;
        Date = date;
        Address = address;
        Read = read;
        Type = type;

    }

    /**
     * Differs from the seven-argument int form only by seen, which sits between read and type; a
     * call with eight arguments picks this overload.
     */
    public Conversation(long threadId, String snippit,long count, String date, String address, int read,int seen, int type) {
        ThreadId = threadId;
        Snippit = snippit;
        Count = count;
        Date = date;
        Address = address;
        Read = read;
        Seen = seen;
        Type = type;

    }

    public long getThreadId() {
        return ThreadId;
    }

    public void setThreadId(long threadId) {
        ThreadId = threadId;
    }

    public String getSnippit() {
        return Snippit;
    }

    public void setSnippit(String snippit) {
        Snippit = snippit;
    }

    public long getCount() {
        return Count;
    }

    public void setCount(long count) {
        Count = count;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public int getRead() {
        return Read;
    }

    public int getSeen() {
        return Seen;
    }

    public void setSeen(int seen) {
        Seen = seen;
    }

    public void setRead(int read) {
        Read = read;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
