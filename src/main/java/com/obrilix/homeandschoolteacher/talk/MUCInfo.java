package com.obrilix.homeandschoolteacher.talk;

/**
 * A chat room the user belongs to, as the server lists it. Equal when account and room are equal.
 */
public class MUCInfo {
    private String account;
    /** JID of the room */
    private String room;
    private String nickname;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MUCInfo that = (MUCInfo) o;
        if (account != null ? !account.equals(that.account) : that.account != null) return false;
        return room != null ? room.equals(that.room) : that.room == null;
    }

    @Override
    public int hashCode() {
        int result = account != null ? account.hashCode() : 0;
        return 31 * result + (room != null ? room.hashCode() : 0);
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
