/*
 * Shows a pull-to-refresh grid of members loaded from the member-list URL, 21 rows per page.
 * onCreate registers with MessageDump, builds the grid and loads page 1. Pulling down asks for the
 * page after those shown, and pulling up reloads page 1. loadMemberList packs the app id and
 * key/value arguments into a Params and hands a Task to MyHandler. Its callback passes the
 * returned array to parseMemberList, which replaces the list for page 1 and appends for any other
 * page. Tapping a member opens UserInfoActivity, and the info header opens a filter dialog whose
 * theme tiles toggle on and off.
 */
package com.ft.facetalk.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.socket.ParentActivity;
import com.ft.facetalk.util.AppMessage;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.util.IMsgCallback;
import com.ft.facetalk.util.MessageDump;
import com.ft.facetalk.widget.AccompanyAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//我相陪的人
public class AccompanyHimActivity extends ParentActivity implements
    IMsgCallback {

  /**
   * 进入公共聊天
   */
  private Button ftJoinBtn;
  /**
   * 我的信息
   */
  private RelativeLayout myInfoLayout;
  /**
   * Set in onCreate before the first load starts; parseMemberList calls onRefreshComplete on it
   * after every response.
   */
  PullToRefreshGridView gv;

  /** 用来获取消息的 */
  private String mCallbackKey;

  /** 用来加载数据的适配器 */
  private AccompanyAdapter mAdapter;

  /** 用来加载数据集合 */
  private List<JsonObject> mList = new ArrayList<JsonObject>();
  /**
   * Overwritten by each loadMemberList call, so it holds the page most recently requested, not the
   * page last received.
   */
  int page = 1;
  /** 筛选的dialog */
  Dialog selectDialog;
  private TextView textView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ft_accompany_him);
    initView();
    // The returned key is kept so onDestroy can unregister this activity.
    mCallbackKey = MessageDump.getInstance().RegistryCallback(this);


    gv = (PullToRefreshGridView) findViewById(R.id.ft_me_grid_view);
    // BOTH enables pull-down and pull-up, and each runs its own listener method below.
    gv.setMode(PullToRefreshBase.Mode.BOTH);
    gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

        // Fetches the page after those already shown, 21 rows per page: 42 items gives page 3, and
        // so do 40, whose page 2 is already shown. This local page shadows the field.
        int page = (mAdapter.getCount() + 20) / 21 + 1;
        // Must match the 21 in the page formula above; otherwise the computed page would no longer
        // line up with the rows already shown.
        int rows = 21;
        loadMemberList(
            FaceTalkDialog.getInstance().getDialog(AccompanyHimActivity.this),
            "id", Setting.getInstance().getUserId(), "page", page, "rows", rows);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Page 1 makes parseMemberList clear the list before refilling it, so this replaces the
        // grid's contents rather than adding to them.
        loadMemberList(
            FaceTalkDialog.getInstance().getDialog(AccompanyHimActivity.this),
            "id", Setting.getInstance().getUserId(), "page", 1, "rows", 21);

      }


    });
    // The adapter reads from mList itself, so parseMemberList only has to change mList and call
    // notifyDataSetChanged.
    mAdapter = new AccompanyAdapter(this, mList);
    gv.getRefreshableView().setAdapter(mAdapter);
    gv.getRefreshableView().setOnItemClickListener(
        new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View v, int position,
              long id) {
            // The position indexes mList directly, because the adapter was built over that same
            // list.
            JsonObject object = mList.get(position);
            Intent intent = new Intent(AccompanyHimActivity.this, UserInfoActivity.class);
            intent.putExtra("type", 1);
            // Each row needs an "id" field; if it is missing, get returns null and this call
            // throws.
            intent.putExtra("userid", object.get("id").getAsLong());
            intent.putExtra("userinfo", object.toString());
            startActivity(intent);

          }
        });
    // The first load passes no dialog, unlike the two refresh paths, which pass one from
    // FaceTalkDialog.
    loadMemberList(null, "id", Setting.getInstance().getUserId(), "page", 1,
        "rows", 21);
  }

  private void initView() {
    ftJoinBtn = (Button) findViewById(R.id.ft_join_btn);
    ftJoinBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(AccompanyHimActivity.this,
            PublicChatActivity.class);
        startActivity(intent);

      }
    });

    myInfoLayout = (RelativeLayout) findViewById(R.id.my_info_layout);
    myInfoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // A new dialog and a new adapter are built on every click, so every tile starts unchosen
        // each time the dialog opens.
        selectDialog = new Dialog(AccompanyHimActivity.this, R.style.dialog);
        selectDialog.setContentView(R.layout.ft_filter_dialog_view);
        Window win = selectDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 100;
        params.y = 0;
        // 300 dp is converted to pixels so the dialog width stays the same across screen
        // densities.
        params.width =
            FaceTalkUtil.dip2px(AccompanyHimActivity.this, 300);
        win.setAttributes(params);
        selectDialog.setCanceledOnTouchOutside(true);

        TextView qxText = (TextView) selectDialog.findViewById(R.id.qx_text);
        TextView qdText = (TextView) selectDialog.findViewById(R.id.qd_text);
        qxText.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            selectDialog.dismiss();
          }
        });

        qdText.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            // Confirm finishes this screen before starting ContentMainActivity, then dismisses the
            // dialog.
            finish();
            Intent intent = new Intent(AccompanyHimActivity.this,
                ContentMainActivity.class);
            startActivity(intent);
            selectDialog.dismiss();
          }
        });



        GridView themeGv =
            (GridView) selectDialog.findViewById(R.id.ft_theme_grid_view);
        String[] themeTextValues =
            {"旅游", "美食", "电影", "口语", "明星", "运动", "计算机", "教育", "两性", "音乐",
                "动漫", "家庭", "情感", "游戏"};
        themeGv.setAdapter(new MyAdapter1(AccompanyHimActivity.this,
            themeTextValues));
        themeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View v, int position,
              long id) {
            // The tag is the ViewHolder1 set in getView. The tile layout's own tag is a 0/1 chosen
            // flag: one tap turns 0 into 1 with the chosen background, and a second tap turns it
            // back to 0.
            if (v.getTag() != null) {

              ViewHolder1 viewHolder = (ViewHolder1) v.getTag();
              LinearLayout itemLayout = viewHolder.getItemLayout();
              int choose = (Integer) itemLayout.getTag();
              if(choose==0){
                itemLayout.setBackgroundResource(R.drawable.ft_bg_choosen);
                itemLayout.setTag(1);
              }else{
                itemLayout.setBackgroundResource(R.drawable.ft_bg_normal);
                itemLayout.setTag(0);
              }          
            }
          }
        });
        selectDialog.show();
      }
    });

    textView = (TextView) findViewById(R.id.my_info_text);
    textView.setText(Html.fromHtml(getResources().getString(
        R.string.ft_like_title)));

  }

  /**
   * Arguments come in key/value pairs. In the order every caller here uses, args[3] is the value
   * after "page"; for example, ("id", uid, "page", 3, "rows", 21) sets page to 3.
   */
  protected void loadMemberList(Dialog dialog, Object... args) {
    if (args != null && args.length >= 2) {
      page = Integer.parseInt(args[3].toString());
    }

    Params param = new Params();
    param.setAppid(Setting.getInstance().getAppId());
    param.setData(args);

    // Captured per call so the callback reports the page this request asked for, even if another
    // load changes the field first.
    final int asked = page;
    Task task =
        new Task(new HttpResponseInterface() {

          @Override
          public void handMsg(String result) {
            HttpResponseResult r = new HttpResponseResult(result);
            // The page this call asked for, whatever later calls asked.
            parseMemberList(r.getDataAsJsonArray(), asked);
          }
        }, FTUrl.getMemberList(), new Gson().toJson(param),
            7, dialog);
    MyHandler.putTask(task);
  }

  /**
   * Page 1 replaces the list, and any other page is appended to it. For example, with 21 rows
   * shown, a page-2 response of 21 rows brings the grid to 42.
   */
  protected void parseMemberList(JsonArray array, int page) {
    if (page == 1) {
      mList.clear();
    }
    for (int i = 0; i < array.size(); i++) {
      mList.add(array.get(i).getAsJsonObject());
    }
    mAdapter.notifyDataSetChanged();
    // Stops the refresh indicator whichever direction started it; this also runs after the initial
    // load.
    gv.onRefreshComplete();
  }

  @Override
  protected void doAction(String arg) {};

  @Override
  public void onMsg(AppMessage msg) {
    int messageType = msg.getMessageType();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops MessageDump from calling back into a destroyed activity; the key is
    // nulled afterwards.
    MessageDump.getInstance().UnRegistryCallback(mCallbackKey);
    mCallbackKey = null;



  }

  class ViewHolder {

    /**
     * 背景布局
     */
    public RelativeLayout bgLayout;

    public ImageView freeIcon;

    /**
     * 显示名字
     */
    public TextView nameView;

    public RelativeLayout getBgLayout() {
      return bgLayout;
    }

    public void setBgLayout(RelativeLayout bgLayout) {
      this.bgLayout = bgLayout;
    }


    public ImageView getFreeIcon() {
      return freeIcon;
    }

    public void setFreeIcon(ImageView freeIcon) {
      this.freeIcon = freeIcon;
    }

    public TextView getNameView() {
      return nameView;
    }

    public void setNameView(TextView nameView) {
      this.nameView = nameView;
    }

  }

  /**
   * Caches a theme tile's text view and its parent layout. The layout's tag carries the chosen
   * flag read by the tile click handler.
   */
  class ViewHolder1 {
    public TextView getTitle() {
      return title;
    }

    public void setTitle(TextView title) {
      this.title = title;
    }

    public LinearLayout getItemLayout() {
      return itemLayout;
    }

    public void setItemLayout(LinearLayout itemLayout) {
      this.itemLayout = itemLayout;
    }

    public TextView title;
    public LinearLayout itemLayout;
  }

  /**
   * Serves the fixed theme strings to the filter dialog's grid, with one tile per string.
   */
  public class MyAdapter1 extends BaseAdapter {

    private Context context;
    private String[] textValues;
    private LayoutInflater inflater;

    MyAdapter1(Context context, String[] textValues) {
      this.context = context;
      this.textValues = textValues;
      this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
      return textValues.length;
    }

    @Override
    public Object getItem(int item) {
      // Returns the position itself, not the theme string at that position.
      return item;
    }

    @Override
    public long getItemId(int id) {
      return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder1 viewHolder;

      if (convertView == null) {

        convertView = inflater.inflate(R.layout.ft_grid_item, null);
        viewHolder = new ViewHolder1();
        viewHolder.title = (TextView) convertView.findViewById(R.id.text_item);
        // Relies on text_item sitting directly inside a LinearLayout in ft_grid_item; any other
        // parent type makes this cast fail.
        viewHolder.itemLayout = (LinearLayout) viewHolder.title.getParent();
        viewHolder.itemLayout.setBackgroundResource(R.drawable.ft_bg_normal);
        // This is set only when a view is first inflated, so a recycled view keeps the flag and
        // background it already had.
        viewHolder.itemLayout.setTag(0);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder1) convertView.getTag();
      }
      viewHolder.title.setText(textValues[position]);

      return convertView;
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with onResume so the analytics SDK can track how long this screen is in the
    // foreground.
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

}
