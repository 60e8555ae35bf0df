/*
 * Tops up a student's balance either by redeeming a physical card's number and password or by
 * paying a typed amount through Alipay. Two tab buttons set showFlag and which input layout is
 * visible, and the submit button checks only the active one. The card path is a single task 1
 * whose JSON reply reports success or a reason for failure. The online path chains tasks 2, 3 and
 * 4, each started from notifyTaskFinish of the one before: it confirms the amount, builds a bill
 * whose id is kept in billId, then fetches the order string handed to payAliPayV2. That payment
 * runs on its own thread and reports back through mHandler, which opens BillFinishActivity on
 * success.
 */
package com.dalrivo.mobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.util.app.BaseActivity;
import com.dalrivo.alipay.newSdk.AuthResult;
import com.dalrivo.alipay.newSdk.PayResult;
import com.dalrivo.mobile.R;
import com.dalrivo.mobile.action.BillAction;
import com.dalrivo.mobile.action.RealCardAction;
import com.dalrivo.mobile.entity.Paytype;
import com.dalrivo.mobile.model.CheckError;
import com.dalrivo.mobile.model.Memory;
import com.dalrivo.mobile.model.StringUtil;
import com.dalrivo.mobile.model.UtilTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:实体卡
 */
public class MyjhRealCardActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout realCardLayout;//实体卡布局
    private LinearLayout onLineLayout;//在线充值布局

    private TextView realcard_jb_btn;//显示实体卡
    private TextView realcard_online_btn;//显示在线充值
    private EditText cardNoEdit;
    private EditText cardPwdEdit;
    private EditText moneyValueEdit;
    private Button momeySubmit;

    private String cardNo;
    private String cardPwd;
    private String momeyValue;
    private String billId;

    /**
     * Must be "online" or "realCard", the two values changeLayOut sets; submit ignores any other
     * value.
     */
    private String showFlag = "online";//默认显示在线
    /**
     * Set from the "price" field of the task 2 reply and passed on as "beanFee" to the bill finish
     * screen.
     */
    private int beenPrice;//必达金额

    /**
     * Raw server replies keyed by task id, written in runTask and read in notifyTaskFinish.
     */
    private Map<Integer, String> responseMap = new HashMap<Integer, String>();
    private RealCardAction realCardAction = new RealCardAction();
    private BillAction billAction = new BillAction();
    private UtilTools tools = new UtilTools();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myjh_realcard);
        activities.add(this);
        initData();
        hookclick();
    }

    private void initData() {
        realCardLayout = (LinearLayout) findViewById(R.id.realcard_reallayout);
        onLineLayout = (LinearLayout) findViewById(R.id.realcard_layoutonline);
        realcard_jb_btn = (TextView) findViewById(R.id.realcard_jb_btn);
        realcard_online_btn = (TextView) findViewById(R.id.realcard_online_btn);
        moneyValueEdit = (EditText) findViewById(R.id.realcard_count);
        momeySubmit = (Button) findViewById(R.id.myjh_real_submit);

        cardNoEdit = (EditText) findViewById(R.id.realcard_no);
        cardPwdEdit = (EditText) findViewById(R.id.realcard_pwd);
    }

    private void hookclick() {
        realcard_jb_btn.setOnClickListener(this);
        realcard_online_btn.setOnClickListener(this);
        momeySubmit.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyjhRealCardActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyjhRealCardActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realcard_jb_btn:
                // changeLayOut treats any value other than "online" as the card tab, so "" selects
                // the card layout.
                changeLayOut("");
                break;
            case R.id.realcard_online_btn:
                changeLayOut("online");
                break;
            case R.id.myjh_real_submit:
                if (showFlag.equals("online")) {//在线充值
                    // The text is kept exactly as typed and sent unchanged in tasks 2 and 3; it is
                    // parsed only for the range check.
                    momeyValue = moneyValueEdit.getText().toString();
                    if (!StringUtil.isEmpty(momeyValue)) {
                        int valuesmomey = StringUtil.parseInt(momeyValue);
                        // Accepts 1 to 10000 inclusive. For example, 0 or 10001 shows the range
                        // toast, while 500 starts task 2.
                        if (valuesmomey <= 0 || valuesmomey > 10000) {
                            tools.toastShow(this, this.getResources().getString(R.string.padv3_realcard_toastinfo));
                        } else {
                            this.prepareTask(2, R.string.loadding);
                        }
                    } else {
                        tools.toastShow(this, this.getResources().getString(R.string.jh_pleaseinputcz));
                    }

                } else if (showFlag.equals("realCard")) {//实体卡充值
                    cardNo = cardNoEdit.getText().toString();
                    cardPwd = cardPwdEdit.getText().toString();
                    if (!StringUtil.isEmpty(cardNo) && !StringUtil.isEmpty(cardPwd)) {
                        this.prepareTask(1, R.string.loadding);
                    } else {
                        // The card number is checked first, so when both fields are empty only the
                        // card-number prompt appears.
                        if (StringUtil.isEmpty(cardNo)) {
                            tools.toastShow(this, this.getResources().getString(R.string.jh_realcard_value));
                        } else if (StringUtil.isEmpty(cardPwd)) {
                            tools.toastShow(this, this.getResources().getString(R.string.jh_realcard_inputpwd));
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    private void changeLayOut(String ctrlShow) {
        // The active tab gets a transparent background with blue text, and the other tab a blue
        // background with white text.
        if ("online".equals(ctrlShow)) {//在线充值
            showFlag = "online";
            realcard_online_btn.setBackgroundColor(Color.TRANSPARENT);
            realcard_online_btn.setTextColor(getResources().getColor(R.color.myjh_buletext));
            realcard_jb_btn.setTextColor(getResources().getColor(R.color.public_white));
            realcard_jb_btn.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));

            realCardLayout.setVisibility(View.GONE);
            onLineLayout.setVisibility(View.VISIBLE);


        } else {//实体卡
            showFlag = "realCard";
            realcard_jb_btn.setBackgroundColor(Color.TRANSPARENT);
            realcard_jb_btn.setTextColor(getResources().getColor(R.color.myjh_buletext));
            realcard_online_btn.setTextColor(getResources().getColor(R.color.public_white));
            realcard_online_btn.setBackgroundColor(getResources().getColor(R.color.myjh_buletext));

            onLineLayout.setVisibility(View.GONE);
            realCardLayout.setVisibility(View.VISIBLE);

        }

    }

    @Override
    protected int runTask(int taskId) {
        switch (taskId) {
            case 1://实体卡充值
                // cardNo and cardPwd were read from the inputs at submit time, just before this
                // task was started.
                responseMap.put(taskId, realCardAction.getRealCardForServer(cardNo, cardPwd, Memory.studentID, Memory.ctrlCode));
                break;
            case 2://必达金额
                // The product id "0" is sent here and again in task 3 and in the
                // BillFinishActivity extras.
                String billfinish = billAction.IConfirmBillForServer(Paytype.buyType_bean, "0", momeyValue, Memory.studentID, Memory.ctrlCode);
                responseMap.put(taskId, billfinish);
                break;
            case 3://生成交易单接口
                // The promo code comes from a string resource and is sent with every bill built
                // here.
                String promoCode = this.getResources().getString(R.string.promoCode);
                responseMap.put(taskId, billAction.IBuildBillForServer(String.valueOf(Paytype.alipay), Paytype.buyType_bean, "0", momeyValue, Memory.studentID, Memory.ctrlCode, promoCode, "", ""));

                break;
            case 4://支付宝支付
                responseMap.put(taskId, billAction.IValideBillForServer(billId));
                break;

            default:
                break;
        }
        return taskId;
    }

    @Override
    protected void notifyTaskFinish(int taskId) {
        super.notifyTaskFinish(taskId);
        try {
            String returnObj = responseMap.get(taskId);
            switch (taskId) {
                case 1://实体卡充值
                    // A null reply is ignored, and a reply that is not valid JSON or lacks the
                    // keys is only printed, so the user gets no message.
                    if (returnObj != null) {
                        try {
                            JSONObject Objectjson = new JSONObject(returnObj);
                            String rechargeStat = Objectjson.get("rechargeStat").toString();
                            String rechargeText = Objectjson.get("rechargeText").toString();
                            // rechargeStat is compared as text, so both a JSON boolean true and
                            // the string "true" count as success.
                            if ("true".equals(rechargeStat)) {
                                tools.toastShow(this, this.getResources().getString(R.string.finishbill_title_beanFee));

                            } else {
                                tools.toastShow(this, rechargeText);
                                // The inputs are cleared only when the recharge fails; on success
                                // they keep what was typed.
                                cardNoEdit.setText("");
                                cardPwdEdit.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 2://在线充值
                    if (CheckError.check(returnObj, MyjhRealCardActivity.this)) {
                        JSONObject Objectjson = new JSONObject(returnObj);
                        // The cast needs "price" to be a JSON integer. Otherwise a
                        // ClassCastException reaches the outer catch, and the chain stops before
                        // task 3.
                        beenPrice = (Integer) Objectjson.get("price");
                        if (!StringUtil.isEmpty(beenPrice)) {
                            this.prepareTask(3);
                        }
                    } else {
                        // On a failed check, the raw reply text itself is shown as the toast.
                        tools.toastShow(this, returnObj);
                    }
                    break;
                case 3://生成交易单接口
                    if (CheckError.check(returnObj, MyjhRealCardActivity.this)) {
                        JSONObject Objectjson = new JSONObject(returnObj);
                        // The bill id is used by task 4 and later passed to BillFinishActivity.
                        billId = (String) Objectjson.get("billID");
                        this.prepareTask(4);
                    } else {
                        tools.toastShow(this, returnObj);
                    }
                    break;
                case 4://支付宝支付
                    // The task 4 reply is passed whole to payAliPayV2 as the order string.
                    payAliPayV2(returnObj);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values of Message.what that tell handleMessage whether a payment or an auth result arrived.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyjhRealCardActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MyjhRealCardActivity.this, BillFinishActivity.class);
                        intent.putExtra("billId", billId);
                        intent.putExtra("payTypeId", String.valueOf(Paytype.alipay));
                        intent.putExtra("prodType", Paytype.buyType_bean);
                        intent.putExtra("prodID", "0");
                        // beenPrice goes as an int extra, the value from the task 2 reply rather
                        // than the typed amount.
                        intent.putExtra("beanFee", beenPrice);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MyjhRealCardActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(MyjhRealCardActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(MyjhRealCardActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void payAliPayV2(String billBody) {
        final String orderInfo = billBody;
        /**
         * 回调mHandler方法
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyjhRealCardActivity.this);
                // The call is made on the worker thread started below. Its result map is posted to
                // mHandler rather than used here.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Resets every field, including responseMap and the action objects, once the activity is
     * destroyed.
     */
    private void setAllNull() {
        realCardLayout = null;
        onLineLayout = null;
        realcard_jb_btn = null;
        realcard_online_btn = null;
        cardNoEdit = null;
        cardPwdEdit = null;
        moneyValueEdit = null;
        momeySubmit = null;
        cardNo = null;
        cardPwd = null;
        momeyValue = null;
        billId = null;
        showFlag = null;
        beenPrice = 0;
        responseMap = null;
        realCardAction = null;
        billAction = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setAllNull();
    }


}
