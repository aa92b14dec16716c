/*
 * Shows a single topic and its author. onCreate builds the views and queues a detail request for
 * the topic id passed in the launching intent. The response handler stores the parsed result and
 * fills the author's profile, price, text and photo slots through bindData. That stored result
 * gates the chat and follow buttons, and both read the author's profile from it. Tapping a photo
 * opens a full-screen pager that loads larger versions of the photos on demand. Follow and
 * unfollow share one request body and are told apart by the isAttention flag.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.socket.ParentActivity;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.InfoPrinter;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/***
 * 话题详情页面
 *
 **/
public class TopicDetailActivity extends ParentActivity {

    protected TextView tv_time,tv_tags,tv_name,tv_level,tv_age_gender,tv_price,tv_haoping,
            tv_title_topic,tv_content,tv_title;
    protected ImageButton ibtn_back;
    protected ImageView image_1,image_2,image_3,image_4,headIcon;
    protected View layout_images;
    /**
     * Holds image_1 to image_4 in display order, so photo index i from bindData and the pager page
     * i refer to the same slot.
     */
    protected ImageView[] images = new ImageView[4];
    protected TextView btn_chat;
    protected Button btn_guanzhu;
    private LinearLayout layout_tags;
    private RelativeLayout layout_headIcon;
    private Context context;

    /**
     * Filled by bindData by splitting the comma-separated photos field. It stays null when the
     * topic has no photos field, and initImageDialog reads it to build the pager pages.
     */
    String[] photos;
    /**
     * Kept after every detail response, including failed ones, so the click listener can check its
     * code before chat or follow use the data.
     */
    private HttpResponseResult result;

    protected Integer[] levels = {
            R.drawable.lv_1,
            R.drawable.lv_2,
            R.drawable.lv_3,
            R.drawable.lv_4,
            R.drawable.lv_5,
            R.drawable.lv_6,
            R.drawable.lv_7};

    private Dialog imageDialog;
    private ArrayList<ImageView> ivs;
    /**
     * Set in bindData when the profile carries isFavored, and by each follow or unfollow that
     * succeeds; it picks the unfollow request over the follow one in guanzhu.
     */
    private boolean isAttention = false;
    /**
     * Left empty, so a value delivered to this page through doAction is ignored.
     */
    @Override
    protected void doAction(String value) {

    }
    int[] styles = {R.style.tags_1,R.style.tags_2,R.style.tags_3};
    int[]bgs ={R.drawable.shape_tags_1,R.drawable.shape_tags_2,R.drawable.shape_tags_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.ft_topic_detail);
        initView();
    }

    protected void initView()
    {
        btn_chat = (TextView) findViewById(R.id.topic_chat_tv);
        btn_guanzhu = (Button) findViewById(R.id.btn_guanzhu);

        btn_chat.setOnClickListener(onClickListener);
        btn_guanzhu.setOnClickListener(onClickListener);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_topic = (TextView)findViewById(R.id.tv_title_topic);
        ibtn_back = (ImageButton)findViewById(R.id.ibtn_back);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_tags = (TextView)findViewById(R.id.tv_tags);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_age_gender = (TextView)findViewById(R.id.tv_age_gender);
        tv_content = (TextView)findViewById(R.id.tv_content);
        tv_level = (TextView)findViewById(R.id.tv_level);
        tv_price = (TextView)findViewById(R.id.tv_price);
        layout_images = findViewById(R.id.layout_images);
        image_1 = (ImageView)findViewById(R.id.image_1);
        image_2 = (ImageView)findViewById(R.id.image_2);
        image_3 = (ImageView)findViewById(R.id.image_3);
        image_4 = (ImageView)findViewById(R.id.image_4);
        headIcon = (ImageView)findViewById(R.id.image);
        tv_haoping = (TextView)findViewById(R.id.tv_haoping);
        layout_tags = (LinearLayout)findViewById(R.id.layout_tags);
        layout_headIcon = (RelativeLayout)findViewById(R.id.layout_header);
        images[0] = image_1;
        images[1] = image_2;
        images[2] = image_3;
        images[3] = image_4;
        // The tag stores the slot index. initImageDialog reads it back to decide which pager page
        // opens first, so a tap on image_3 opens page 2.
        for (int i=0;i<images.length;i++)
        {
            images[i].setTag(i);
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initImageDialog(v);
                }
            });
        }

        tv_title.setText("话题详情");

        ibtn_back.setOnClickListener(onClickListener);

        // A missing topicid extra falls back to 0, which is still sent to the server as the id.
        loadTopicDetail(getIntent().getLongExtra("topicid", 0));
        findViewById(R.id.ibtn_menu).setVisibility(View.GONE);
        // The tags text comes only from the launching intent; bindData never writes tv_tags.
        if (getIntent().hasExtra("tags"))
        {
            tv_tags.setText(getIntent().getStringExtra("tags"));
        }

    }

    /**
     * Index of the page currently shown in the photo dialog. It starts at the tapped slot's tag
     * and follows each page change.
     */
    private int currentItem;
    /**
     * Builds a new dialog on every tap rather than reusing imageDialog, and derives a second URL
     * list from photos so the pages show the larger images.
     */
    protected void initImageDialog(View v)
    {
        currentItem = (Integer) v.getTag();
        final ArrayList<String> highDpiList = new ArrayList<String>();
        imageDialog = new Dialog(this, R.style.dialog);
        imageDialog.setContentView(R.layout.image_full_screen_dialog);
        Window win = imageDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;
        win.setAttributes(params);
        imageDialog.setCanceledOnTouchOutside(true);
        TextView delete = (TextView) imageDialog
                .findViewById(R.id.imageDialog_delete);
        delete.setVisibility(View.GONE);
        TextView cancel = (TextView) imageDialog
                .findViewById(R.id.imageDialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.dismiss();
            }
        });

        /*
         *换成高清图片
         */
        WindowManager wm = this.getWindowManager();

        for (int i=0;i<photos.length;i++)
        {
            String url = photos[i];
            String[] arrays = url.split("/");
            url = "";
            for (int j = 0;j<arrays.length;j++)
            {
                if (j == 4|| j==5)
                {
                    if (j == 5)
                        url += arrays[j];
                }
                else
                    url+=arrays[j]+"/";
                // Logs the partial URL after each segment, so one photo prints several lines.
                InfoPrinter.printLog(url);
            }
            highDpiList.add(url);
        }

        // Creates one square ImageView per photo, as wide as the screen, with a placeholder image.
        // Tapping any page closes the dialog.
        ivs = new ArrayList<ImageView>();
        int width = wm.getDefaultDisplay().getWidth();
        for (int i=0;i<highDpiList.size();i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(new WindowManager.LayoutParams(width,
                    width));
            iv.setImageResource(R.drawable.defaultimage);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageDialog.dismiss();
                }
            });
            ivs.add(iv);
        }

        ViewPager vp = (ViewPager) imageDialog
                .findViewById(R.id.imageDialog_viewPager);
        // Sets the pager's height to the screen width, so the square pages fit without cropping.
        vp.getLayoutParams().height = width;
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Page count follows photos, which has the same length as ivs and highDpiList, so
                // every position has a view.
                return photos == null || photos.length <= 0 ? 0
                        : photos.length;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removing a page's view from the container lets instantiateItem add the same
                // cached ImageView again when the user swipes back.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(ivs.get(position));
                return ivs.get(position);
            }
        };
        vp.setAdapter(mPagerAdapter);
        vp.setCurrentItem(currentItem);
        vp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // The opening page is loaded here because onPageSelected does not fire for the first page.
        // Other pages keep the placeholder until they are selected.
        ImageLoader.getInstance().displayImage(highDpiList.get(currentItem), ivs.get(currentItem));
        // Each selected page loads its larger image when it comes into view, and reloads it if the
        // user returns to it.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                ImageLoader.getInstance().displayImage(highDpiList.get(arg0),
                        ivs.get(arg0));
                currentItem = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        imageDialog.show();
    }

    /**
     * Shared by the chat, follow and back buttons and dispatched on view id. Back always finishes
     * the activity, even before the detail has loaded.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            int id = arg0.getId();
            // Chat and follow read the loaded detail, so they wait for it.
            if (id != R.id.ibtn_back && (result == null || !result.getCode().equals("0000"))) {
                return;
            }
            if (id == R.id.topic_chat_tv) {
                /**
                 * 发起聊天
                 */
                faqiliaotian();
            }
            else if (id == R.id.btn_guanzhu) {
                guanzhu();
            }
            else if (id == R.id.ibtn_back) {
                finish();
            }
        }
    };

    /**
     * Receives the detail response. Only code 0000 leads to bindData. Any other code logs the
     * response and shows a toast, and the page keeps its layout defaults.
     */
    HttpResponseInterface interfaceHandler = new HttpResponseInterface() {

        @Override
        public void handMsg(String val) {
            result = new HttpResponseResult(val);
            if (result.getCode().equals("0000"))
            {
                InfoPrinter.printLog("话题详情获取成功-----"+val);
                bindData(result.getDataAsJsonObject());
            }
            else
            {
                InfoPrinter.printLog("话题详情获取失败-----" + val);
                FaceTalkUtil.showToast(TopicDetailActivity.this,"获取话题详情失败");

            }

        }
    };
    /**
     * Sends the topic id together with the current user id to the detail endpoint. The task is
     * queued on MyHandler, and the result arrives through interfaceHandler.
     */
    protected void loadTopicDetail(long topicid)
    {
        String url = FTUrl.getTopicDetail();
        Params params = new Params();
        params.setAppid(Setting.getInstance().getAppId());
        // The data arguments alternate key and value: id is the topic, and memberId is the
        // logged-in user.
        params.setData("id", topicid, "memberId", Setting.getInstance().getUserId());
        Task task = new Task(interfaceHandler, url, params, 7, FaceTalkDialog.getInstance().getDialog(this));
        MyHandler.putTask(task);
    }

    /**
     * Follows or unfollows the topic's author. Both requests carry the author's profile id as
     * favoriteId, the user id as id, and the stored token. Only the endpoint and the response
     * handling differ.
     */
    protected void guanzhu()
    {
        JsonObject params = FTUrl.getCommonParams();
        JsonObject data = new JsonObject();
        data.addProperty("favoriteId", result.getData().getAsJsonObject().getAsJsonObject("profile").get("id").getAsLong());
        data.addProperty("id", Setting.getInstance().getUserId());
        params.addProperty("token", Setting.getInstance().getValue("token"));
        params.add("data", data);
        Task task;
        // When isAttention is false a follow request is sent; otherwise the else branch sends an
        // unfollow request to a different URL.
        if (!isAttention)
        task = new Task(new HttpResponseInterface() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void handMsg(String val) {
                HttpResponseResult rt = new HttpResponseResult(val);
                // On success the button switches to the red followed style and isAttention becomes
                // true, so the next tap sends an unfollow. On failure only a toast is shown and
                // the flag stays as it was.
                if (rt.getCode().equals("0000"))
                {
                    InfoPrinter.printLog("关注成功时"+val);
                    FaceTalkUtil.showToast(getBaseContext(),"关注成功");
                    btn_guanzhu.setBackgroundResource(R.drawable.ft_red_drawable);
                    btn_guanzhu.setText("已关注");
                    btn_guanzhu.setTextColor(getResources().getColor(R.color.white));
                    isAttention = true;
                }
                else
                {
                    InfoPrinter.printLog("关注失败时"+val);
                    FaceTalkUtil.showToast(getBaseContext(),"关注失败");
                }

            }
        },FTUrl.getFavorMember(),params,7, FaceTalkDialog.getInstance().getDialog(this));
        else {
            task = new Task(new HttpResponseInterface() {
                @Override
                @SuppressLint("ResourceAsColor")
                public void handMsg(String val) {
                    HttpResponseResult rt = new HttpResponseResult(val);
                    // Restores the grey "关注" style and clears isAttention, so the next tap follows
                    // again.
                    if (rt.getCode().equals("0000")) {
                        InfoPrinter.printLog("关注成功时" + val);
                        FaceTalkUtil.showToast(getBaseContext(), "取消关注成功");
                        btn_guanzhu.setBackgroundResource(R.color.qianhui);
                        btn_guanzhu.setText("关注");
                        btn_guanzhu.setTextColor(getResources().getColor(R.color.qianhei));
                        isAttention = false;

                    } else {
                        InfoPrinter.printLog("取消关注失败时" + val);
                        FaceTalkUtil.showToast(getBaseContext(), "取消关注失败");
                    }

                }
            }, FTUrl.getUnfavorMember(), params, 7, FaceTalkDialog.getInstance().getDialog(this));
        }
        MyHandler.putTask(task);

    }

    /**
     * Opens FaqiLiaotianActivity with the topic and author details from the stored result. The
     * user must pass two checks first: they cannot chat with themselves, and only a zhubo may join
     * a topic whose type is 1.
     */
    protected void faqiliaotian()
    {
        JsonObject joo = result.getData().getAsJsonObject();
        long userid = joo.get("profile").getAsJsonObject().get("id").getAsLong();

        //自己不能和自己聊天
        if(userid == Setting.getInstance().getUserId()){
            Toast.makeText(context, "亲，不能和自己聊天哦!", Toast.LENGTH_SHORT).show();
            return;
        }

        //非主播不能参与 type 为 1 的话题
        if(!Setting.getInstance().isZhubo() && 1 == joo.get("type").getAsInt()){
            Toast.makeText(context, "亲，您还是普通会员，不能陪TA一起聊哦！", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this,FaqiLiaotianActivity.class);
        intent.putExtra("id",joo.get("profile").getAsJsonObject().get("id").getAsLong());
        intent.putExtra("nickname", joo.get("profile").getAsJsonObject().get("nickname").getAsString());
        intent.putExtra("subject",joo.get("subject").getAsString());
        intent.putExtra("gmtCreate",FaceTalkUtil.gmt2Timespan(joo.get("gmtCreate").getAsString()));
        intent.putExtra("talkPrice", joo.get("talkPrice").getAsInt());
        // The photo URL is read back from headIcon's tag, which bindData set, instead of being
        // taken from the JSON again.
        intent.putExtra("photourl", headIcon.getTag().toString());
        // Age, gender and type are passed through from this page's own launching intent, not from
        // the loaded topic. A missing type extra becomes 0.
        intent.putExtra("age",getIntent().getStringExtra("age"));
        intent.putExtra("gender", getIntent().getStringExtra("gender"));
        intent.putExtra("topicId",joo.get("id").getAsLong());
        intent.putExtra("type",getIntent().getIntExtra("type",0));
        intent.putExtra("userinfo", joo.get("profile").getAsJsonObject().toString());
        startActivity(intent);
    }

    /**
     * 绑定数据
     * @param object
     */
    @SuppressLint("ResourceAsColor")
    void bindData(final JsonObject object)
    {

        ImageLoader.getInstance().displayImage(object.get("profile").getAsJsonObject().get("photo").getAsString(), headIcon);
        headIcon.setTag(object.get("profile").getAsJsonObject().get("photo").getAsString());
        // The click listener holds on to the bound JSON object, so the profile opened in
        // UserInfoActivity is the one from this response.
        layout_headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 跳转到个人信息界面
                Intent intent = new Intent(TopicDetailActivity.this,
                        UserInfoActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("userid", object.get("profile").getAsJsonObject().get("id").getAsLong());
                intent.putExtra("userinfo", object.get("profile").getAsJsonObject().toString());
                startActivity(intent);
            }
        });

        tv_name.setText(object.get("profile").getAsJsonObject().get("nickname").getAsString());

        // Any sex value other than m, compared without regard to case, gets the girl icon and
        // background. For example, M and m both count as male.
        if (!object.get("profile").getAsJsonObject().get("sex").getAsString().equalsIgnoreCase("m"))
        {
            tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.girl , 0, 0, 0);
            tv_age_gender.setBackgroundResource(R.drawable.shape_girl);
        }
        else
        {
            tv_age_gender.setCompoundDrawablesWithIntrinsicBounds(R.drawable.boy, 0, 0, 0);
            tv_age_gender.setBackgroundResource(R.drawable.shape_boy);
        }
        // Appending an empty string turns the computed age into text for the label.
        tv_age_gender.setText(FaceTalkUtil.birthday2Age(object.get("profile").getAsJsonObject().get("birthday").getAsString())+"");

        InfoPrinter.printLog("level"+object.get("profile").getAsJsonObject().get("level").getAsString());
        tv_level.setText(object.get("profile").getAsJsonObject().get("level").getAsString());
        String gmtTime = object.get("gmtCreate").getAsString();
        tv_time.setText(FaceTalkUtil.gmt2Timespan(gmtTime));
        // The rating text is set only when praiseRate is present. The visibility chosen here is
        // then overridden by the type check below.
        if (object.get("profile").getAsJsonObject().has("praiseRate"))
        {
            tv_haoping.setText("好评率："+object.get("profile").getAsJsonObject().get("praiseRate").getAsInt()+"%");
        }
        else
        {
            tv_haoping.setVisibility(View.GONE);
            tv_haoping.setText("");

        }
        // A type 2 topic shows the price with a minus sign in blue and always shows the rating
        // line, even if it was blank because praiseRate was missing. Every other type shows a plus
        // sign in red and hides the rating line. For example, talkPrice 30 with type 2 shows -30.
        if (object.get("type").getAsInt() == 2)
        {
            tv_price.setText("-"+object.get("talkPrice").getAsString());
            tv_price.setTextColor(getResources().getColor(R.color.ft_lanse));
            tv_haoping.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_price.setText("+"+object.get("talkPrice").getAsString());
            tv_price.setTextColor(getResources().getColor(R.color.ft_red));
            tv_haoping.setVisibility(View.GONE);
        }
        tv_title_topic.setText(object.get("subject").getAsString());
        tv_content.setText(object.get("content").getAsString());
        if (object.has("photos"))
        {
            layout_images.setVisibility(View.VISIBLE);
            // Each comma-separated URL goes to the slot with the same index and makes it visible.
            // Slots without a photo keep their layout visibility.
            photos = object.get("photos").getAsString().split(",");
            for (int i=0;i<photos.length;i++)
            {
                ImageLoader.getInstance().displayImage(photos[i], images[i]);
                images[i].setVisibility(View.VISIBLE);
            }
        }
        else
        {
            layout_images.setVisibility(View.GONE);
        }
        // Only the key's presence counts: the server sends isFavored when the author is followed.
        if (object.get("profile").getAsJsonObject().get("isFavored") != null)
        {
            isAttention = true;
            btn_guanzhu.setBackgroundResource(R.drawable.ft_red_drawable);
            btn_guanzhu.setText("已关注");
            btn_guanzhu.setTextColor(getResources().getColor(R.color.white));

        }
    }
    @Override
    protected void onDestroy() {


        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
