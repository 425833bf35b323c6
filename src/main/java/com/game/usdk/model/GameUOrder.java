/*
 * A mutable bean for one purchase: the game's order id, an amount, product, role and server
 * details, an extra string, a time and a sign. The fields are independent and none is validated,
 * so unset strings stay null and unset numbers stay 0.
 */
package com.game.usdk.model;

/**
 * An order as the game gives it, and as an adapter reads it back from a platform's pay data.
 */
public class GameUOrder {

    private String cpOrderId;
    /**
     * Held as an int, so the amount cannot carry a fractional part.
     */
    private int realPayMoney;
    /**
     * radio is a float, unlike the int amount, and nothing in this class ties the two together.
     */
    private float radio;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    /**
     * An int here, while the order request form carries sid as text.
     */
    private int serverId;
    private String serverName;
    private String ext;
    private String orderTime;
    /**
     * Stored and returned exactly as given; this class neither builds nor checks the sign.
     */
    private String sign;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(int realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public float getRadio() {
        return radio;
    }

    public void setRadio(float radio) {
        this.radio = radio;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
