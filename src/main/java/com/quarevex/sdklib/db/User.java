/*
 * Plain holder for one saved account row: id, username, password, token and the old_user flag,
 * with direct getters and setters. id is a String here, while the table's _id column is an
 * integer.
 */
package com.quarevex.sdklib.db;

/**
 * 本地保存的账号
 */
public class User {
    private String id;
    private String username;
    private String password;
    private String token;
    private int old_user;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public int getOld_user() { return old_user; }
    public void setOld_user(int old_user) { this.old_user = old_user; }
}
