/*
 * Holds the data of one bill as a serializable bean. Every instance field is private and is read
 * or written only through its own getter and setter, which store and return values as given, with
 * no checks or derived values. Money amounts are ints, the two discounts are floats, moments are
 * java.util.Date, and flags, states and ids are Strings.
 */
package com.dalrivo.mobile.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 账单实体
 */
public class Bill implements Serializable {

    /**
     * Fixed serialization version. Changing it makes Java serialization reject streams written
     * with the old value, throwing an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String billId;
    private String payTypeId;
    private String type;
    /**
     * The fee fields are independent ints. Nothing in this class keeps totalFee equal to any sum
     * or difference of giftFee, beanFee, restFee or the other fees, so whoever sets them must keep
     * them consistent.
     */
    private int totalFee;
    private int giftFee;
    private int beanFee;
    private int restFee;
    private String serial;
    private String saleSerial;
    /**
     * Each time field pairs with the id after it (created/creator, confirm/confirmer,
     * cancel/canceler, finish/finisher). The two are set separately, so one may be filled while
     * the other stays null.
     */
    private Date createdTime;
    private String creatorId;
    private Date confirmTime;
    private String confirmerId;
    private Date cancelTime;
    private String cancelerId;
    private Date finishTime;
    private String finisherId;
    private String memo;
    private String status;

    /**
     * Receiver name, phone and address keep all-lowercase names, and their accessors follow that
     * spelling, such as getReceivername. Code that maps values by property name has to use this
     * exact spelling.
     */
    private String receivername;
    private String receiverphone;
    private String receiveraddress;
    /**
     * Province and city ids are Strings set separately, and nothing checks that the city belongs
     * to the province.
     */
    private String receiverProvinceId;
    private String receiverCityId;
    private Date sendTime;

    /**
     * Tags and statuses like these are free Strings; the class imposes no allowed set of values.
     */
    private String overdueTag;
    private String invoiceStatus;
    private String cckCate;

    private String cardType;
    private String cardClanTypeId;

    /**
     * The check group holds a flag string plus when and by whom. As with the lock group below,
     * setting one member does not touch the others.
     */
    private String ifCheck;
    private Date checkTime;
    private String checker;
    private String chnlId;

    private String cardno;

    /**
     * discount and billDiscount are separate floats, and neither is applied to any fee here. A
     * float cannot hold most decimal fractions exactly; for example, 0.1f is stored as a nearby
     * binary value.
     */
    private float discount;

    private String ifLock;
    private Date lockTime;
    private String locker;

    private String haveGoods;
    private int goodsFee;
    private String Delivergoods;
    private String DelivergoodsPer;
    private Date DelivergoodsTime;
    private String DelivergoodsMemo;
    private String extensionMark;
    /**
     * extensionType is an int while extensionMark is a String. An int that was never set reads as
     * 0, so a stored 0 cannot be told apart from unset.
     */
    private int extensionType;
    private String billSource;
    /**
     * firstBill is an int, not a boolean, so any int can be stored, not just 0 or 1.
     */
    private int firstBill;
    /**
     * userID is a String while signUserID is an int, so the two ids cannot be compared without a
     * conversion.
     */
    private String userID;
    private String saleMemo;
    private int returnFee;
    private String userModifyMemo;
    private int signUserID;
    private float billDiscount;
    private String bankUrl;//网银支付跳转url
    private String promptText;//套餐提示文字

    /**
     * Like every object getter here, this returns the stored reference, or null if the matching
     * setter was never called.
     */
    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the raw int. A Bill whose setter never ran reports 0, which looks the same as a real
     * zero fee.
     */
    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getGiftFee() {
        return giftFee;
    }

    public void setGiftFee(int giftFee) {
        this.giftFee = giftFee;
    }

    public int getBeanFee() {
        return beanFee;
    }

    public void setBeanFee(int beanFee) {
        this.beanFee = beanFee;
    }

    public int getRestFee() {
        return restFee;
    }

    public void setRestFee(int restFee) {
        this.restFee = restFee;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSaleSerial() {
        return saleSerial;
    }

    public void setSaleSerial(String saleSerial) {
        this.saleSerial = saleSerial;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    /**
     * Keeps the caller's Date object itself, not a copy, so later changes to that Date show
     * through getCreatedTime. The same holds for every Date setter in this class.
     */
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getConfirmerId() {
        return confirmerId;
    }

    public void setConfirmerId(String confirmerId) {
        this.confirmerId = confirmerId;
    }

    public Date getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(Date cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getCancelerId() {
        return cancelerId;
    }

    public void setCancelerId(String cancelerId) {
        this.cancelerId = cancelerId;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public String getFinisherId() {
        return finisherId;
    }

    public void setFinisherId(String finisherId) {
        this.finisherId = finisherId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceivername() {
        return receivername;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    public String getReceiverphone() {
        return receiverphone;
    }

    public void setReceiverphone(String receiverphone) {
        this.receiverphone = receiverphone;
    }

    public String getReceiveraddress() {
        return receiveraddress;
    }

    public void setReceiveraddress(String receiveraddress) {
        this.receiveraddress = receiveraddress;
    }

    public String getReceiverProvinceId() {
        return receiverProvinceId;
    }

    public void setReceiverProvinceId(String receiverProvinceId) {
        this.receiverProvinceId = receiverProvinceId;
    }

    public String getReceiverCityId() {
        return receiverCityId;
    }

    public void setReceiverCityId(String receiverCityId) {
        this.receiverCityId = receiverCityId;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getOverdueTag() {
        return overdueTag;
    }

    public void setOverdueTag(String overdueTag) {
        this.overdueTag = overdueTag;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getCckCate() {
        return cckCate;
    }

    public void setCckCate(String cckCate) {
        this.cckCate = cckCate;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardClanTypeId() {
        return cardClanTypeId;
    }

    public void setCardClanTypeId(String cardClanTypeId) {
        this.cardClanTypeId = cardClanTypeId;
    }

    public String getIfCheck() {
        return ifCheck;
    }

    public void setIfCheck(String ifCheck) {
        this.ifCheck = ifCheck;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getChnlId() {
        return chnlId;
    }

    public void setChnlId(String chnlId) {
        this.chnlId = chnlId;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    /**
     * Returns the float exactly as stored; setDiscount checks no range such as 0 to 1.
     */
    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getIfLock() {
        return ifLock;
    }

    public void setIfLock(String ifLock) {
        this.ifLock = ifLock;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public String getLocker() {
        return locker;
    }

    public void setLocker(String locker) {
        this.locker = locker;
    }

    public String getHaveGoods() {
        return haveGoods;
    }

    public void setHaveGoods(String haveGoods) {
        this.haveGoods = haveGoods;
    }

    public int getGoodsFee() {
        return goodsFee;
    }

    public void setGoodsFee(int goodsFee) {
        this.goodsFee = goodsFee;
    }

    public String getDelivergoods() {
        return Delivergoods;
    }

    /**
     * The field name starts with an uppercase letter while the parameter is lowercase, so the
     * plain assignment reaches the field without this; Java names are case-sensitive. The three
     * setters below rely on the same difference.
     */
    public void setDelivergoods(String delivergoods) {
        Delivergoods = delivergoods;
    }

    public String getDelivergoodsPer() {
        return DelivergoodsPer;
    }

    public void setDelivergoodsPer(String delivergoodsPer) {
        DelivergoodsPer = delivergoodsPer;
    }

    public Date getDelivergoodsTime() {
        return DelivergoodsTime;
    }

    public void setDelivergoodsTime(Date delivergoodsTime) {
        DelivergoodsTime = delivergoodsTime;
    }

    public String getDelivergoodsMemo() {
        return DelivergoodsMemo;
    }

    public void setDelivergoodsMemo(String delivergoodsMemo) {
        DelivergoodsMemo = delivergoodsMemo;
    }

    public String getExtensionMark() {
        return extensionMark;
    }

    public void setExtensionMark(String extensionMark) {
        this.extensionMark = extensionMark;
    }

    public int getExtensionType() {
        return extensionType;
    }

    public void setExtensionType(int extensionType) {
        this.extensionType = extensionType;
    }

    public String getBillSource() {
        return billSource;
    }

    public void setBillSource(String billSource) {
        this.billSource = billSource;
    }

    public int getFirstBill() {
        return firstBill;
    }

    public void setFirstBill(int firstBill) {
        this.firstBill = firstBill;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSaleMemo() {
        return saleMemo;
    }

    public void setSaleMemo(String saleMemo) {
        this.saleMemo = saleMemo;
    }

    /**
     * returnFee is separate from totalFee, and setting it leaves the other fees unchanged.
     */
    public int getReturnFee() {
        return returnFee;
    }

    public void setReturnFee(int returnFee) {
        this.returnFee = returnFee;
    }

    public String getUserModifyMemo() {
        return userModifyMemo;
    }

    public void setUserModifyMemo(String userModifyMemo) {
        this.userModifyMemo = userModifyMemo;
    }

    public int getSignUserID() {
        return signUserID;
    }

    public void setSignUserID(int signUserID) {
        this.signUserID = signUserID;
    }

    public float getBillDiscount() {
        return billDiscount;
    }

    /**
     * Stores the value as given. A value set here has no effect on the one from setDiscount, and
     * the reverse holds too.
     */
    public void setBillDiscount(float billDiscount) {
        this.billDiscount = billDiscount;
    }

    public String getBankUrl() {
        return bankUrl;
    }

    /**
     * Stores the URL string as given without any format check, so null or an empty string is kept
     * as is.
     */
    public void setBankUrl(String bankUrl) {
        this.bankUrl = bankUrl;
    }

    public String getPromptText() {
        return promptText;
    }

    /**
     * Like the other setters, this only assigns, with no trimming or length limit on the text.
     */
    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }
}
