/*
 * Shows a list of way cities fetched from the server for the stored token, lets the user delete
 * one after a confirmation dialog, and opens WayAddressSelectActivity to add one. Each load starts
 * in getList, which on success replaces locationlist and calls initState to bind a new
 * WayCityAdapter and wire the add button. The adapter reads the activity's locationlist directly,
 * so what it shows follows that field. Returning from the picker, pressing refresh, or a
 * successful delete all call getList again, so the list on screen is always the server's latest
 * answer.
 */
package com.pelnevan.app.cld.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.cld.result.BaseResult;
import com.pelnevan.app.cld.result.CyfLocationPartListResult;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.lib.widget.PopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists way cities and handles adding and removing them through server calls.
 */
public class WayCityActivity extends BaseActivity {
    private static final String TAG = WayCityActivity.class.getName();
    @ViewInject(R.id.btn_way_city_add)
    private Button btn_way_city_add;
    @ViewInject(R.id.lv_show_city)
    private ListView lv_show_city;
    @ViewInject(R.id.btn_refresh)
    private Button btn_refresh;
    /**
     * Starts empty and is replaced as a whole by each successful list response; it is never edited
     * in place, so a delete only shows after the reload that follows it.
     */
    List<String> locationlist=new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_way_city);
        ViewUtils.inject(this);
        // Result code 3 is set up front, so a caller that used startActivityForResult gets 3
        // however this screen is closed, by the back image or the system back key.
        this.setResult(3);
        // The add button and list adapter are wired only after this first load succeeds, in
        // initState.
        getList();

    }

    @OnClick(R.id.btn_refresh)
    private void refresh(View v){
        // Reloads the list; this is the way back from the network error layout shown by a failed
        // load.
        getList();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data){//回调方法
        super.onActivityResult(requestCode, resultCode, data);
        // The request and result codes are not checked, so any returning child screen causes a
        // reload, including one closed without picking a city.
        getList();//重新获取列表
    }

    private WayCityAdapter adapter;
    @OnClick(R.id.imageBack)
    public void doBack(View view){
        finish();
    }
    /**
     * Runs on every successful load, so each reload binds a fresh adapter and sets the add
     * button's listener again, replacing the previous one.
     */
    public void initState() {

        adapter = new WayCityAdapter();
        lv_show_city.setAdapter(adapter);
        btn_way_city_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent=new Intent(WayCityActivity.this,WayAddressSelectActivity.class);
                    // Request code 1; onActivityResult reloads whatever code comes back.
                    startActivityForResult(intent,1);
                } catch (Exception e) {
                    Log.e(TAG,"点击添加途经城市按钮时发生异常："+e.getMessage());
                }
            }
        });
    }

    /**
     * 获取列表
     */
    private void getList(){
        try {
            // The loading layout stays until onSuccess or onFailure swaps it for the normal or
            // error layout.
            showBaseLayoutByTag(BaseLayoutTag.Loading);
            RequestParams param=new RequestParams();
            // The server identifies whose cities to return only by this token.
            param.addBodyParameter("token",new SharedPreferencesUtil(this).getToken());
            HttpUtils http=new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("personal/location/list.action"), param, new RequestCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Both a network failure and a parse failure in onSuccess end here, so either
                    // one leaves the error layout and the same toast.
                    showBaseLayoutByTag(BaseLayoutTag.NetworkError);
                    Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    try {
                        // The normal layout is shown before parsing; a bad response then shows the
                        // error layout as a failed request does.
                        showBaseLayoutByTag(BaseLayoutTag.Normal);
                        CyfLocationPartListResult result=JSON.parseObject(response.result,CyfLocationPartListResult.class);
                        // When the server reports failure, its message is shown while the earlier
                        // list and adapter stay as they were.
                        if(!result.isSuccess()){
                            Toast.makeText(getApplicationContext(),result.getMessage(),Toast.LENGTH_LONG).show();
                        }else{
                            locationlist=result.getList();
                            initState();
                        }
                    } catch (Exception e) {
                        Log.e(TAG,"进入途径地界面时服务器响应发生异常："+e.getMessage());
                        // Passes a null error, which onFailure never reads; only its layout and
                        // toast matter here.
                        onFailure(null, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG,"进入途径地界面时发生异常："+e.getMessage());
        }
    }
    /**
     * Its row count is the size of locationlist. getItem and getItemId are not used by the click
     * handling, which works from the row position.
     */
    class WayCityAdapter extends BaseAdapter {
        /**
         * Only one holder field is shared by all rows; getView points it at the current row's
         * holder before using it, so it carries no state between calls.
         */
        private ViewHolder holder;
        @Override
        public int getCount() {
            return locationlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(WayCityActivity.this).inflate(R.layout.listview_item_way_city, null);
                holder.tvCity = (TextView) convertView.findViewById(R.id.tv_item_way_city_name);
                holder.btnDelCity = (Button) convertView.findViewById(R.id.tv_item_way_city_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Used only for the row text; the delete dialog reads the list again when it opens.
            final String cityName = locationlist.get(position);
            holder.tvCity.setText(cityName);
            holder.btnDelCity.setText("删除");
            // A new listener is set on every bind, so a recycled row's button always acts on its
            // current position.
            holder.btnDelCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built for each click. Because it is not cancelable, the user
                    // must pick one of its two buttons.
                    final PopupDialog deleteCityDialog=new PopupDialog(WayCityActivity.this);
                    deleteCityDialog.builder();
                    deleteCityDialog.setCancelable(false);
                    deleteCityDialog.setTitle("确认");
                    // The name is read from the list when the dialog opens, not taken from cityName.
                    final String city = locationlist.get(position);
                    deleteCityDialog.setMsg("确定要删除"+city+"这个城市吗？");
                    deleteCityDialog.setNegativeButton("取消", null);
                    deleteCityDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The city named in the dialog is deleted, even if the list has
                            // reloaded since.
                            deleteCity(city);
                        }
                    });
                    deleteCityDialog.show();
                }
            });
            return convertView;
        }

        /**
         * 删除途经城市
         *
         * @param city 市
         */
        private void deleteCity(String city) {
            try {
                RequestParams param=new RequestParams();
                param.addBodyParameter("token",new SharedPreferencesUtil(WayCityActivity.this).getToken());
                param.addBodyParameter("city",city);
                HttpUtils http=new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("personal/location/remove.action"), param, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            BaseResult result=JSON.parseObject(responseInfo.result,BaseResult.class);
                            if(!result.isSuccess()){
                                Toast.makeText(getApplicationContext(),result.getMessage(),Toast.LENGTH_LONG).show();
                            }else{
                                // The list is reloaded from the server instead of removing the row
                                // locally, so the screen shows the loading layout again.
                                getList();//重新获取列表
                                Toast.makeText(getApplicationContext(),"操作成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG,"删除途经城市时服务器响应发生异常："+e.getMessage());
                            // Unlike a failed list load, a failed delete only shows the toast and
                            // leaves the layout and list unchanged.
                            onFailure(null, e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG,"删除途经城市时发生异常："+e.getMessage());
            }
        }

        /**
         * Keeps the row's two views found once at inflation, so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView tvCity;
            Button btnDelCity;
        }
    }
}
