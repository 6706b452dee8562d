/*
 * Lets the user build the ordered set of slide images for the current chat room. It loads the
 * room's pages from the server, adds pictures picked on the device, and lets the user drag pages
 * into order or delete them. On save, each new picture is uploaded and each server page has its
 * new position sent. Every edit changes originImages and dragImages together, so both lists hold
 * the same beans at the same indices; the adapter shows dragImages. Each successful save request
 * adds one to requestSuccessTime and posts message 291, and the handler closes the activity once
 * that count equals the list size.
 */
package io.dcloud.H516ADA4C.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hys.utils.InitCacheFileUtils;
import com.hys.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.netease.nim.demo.chatroom.activity.ChatRoomActivity;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.R;
import io.dcloud.H516ADA4C.adapter.PostArticleImgAdapter;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.base.BaseActivity;
import io.dcloud.H516ADA4C.bean.LetterPPT;
import io.dcloud.H516ADA4C.bean.LetterPPTimgBean;
import io.dcloud.H516ADA4C.common.NetUtils;
import io.dcloud.H516ADA4C.util.LoadingDialogUtil;
import io.dcloud.H516ADA4C.util.PPTNameComparator;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyStrListener;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PPTManagerActivity extends BaseActivity {
    /**
     * Directory and sub-directory names that initData passes to InitCacheFileUtils.initImgDir to
     * set up the image cache folder.
     */
    public static final String FILE_DIR_NAME = "io.dcloud.H516ADA4C.wechatpublishimagesdrag";
    public static final String FILE_IMG_NAME = "images";
    @BindView(R.id.iv_actionbar_back)
    ImageView ivActionbarBack;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.tvactionbar_save)
    TextView tvactionbarSave;
    @BindView(R.id.rl_actionbar_main)
    RelativeLayout rlActionbarMain;
    @BindView(R.id.ll_actionbar)
    LinearLayout llActionbar;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.rcv_reqeust_img)
    RecyclerView rcvReqeustImg;
    @BindView(R.id.xrecy_delete_ppt)
    XRecyclerView xrecyDeletePpt;
    @BindView(R.id.refresh_delete_ppt)
    SwipeRefreshLayout refreshDeletePpt;
    @BindView(R.id.ll_net_error)
    LinearLayout llNetError;
    private Context mContext;
    /**
     * Same beans at the same positions as dragImages. The handler compares its size with the
     * success count, and removals use it for bounds and for imageCount.
     */
    private ArrayList<LetterPPTimgBean> originImages = new ArrayList<>();
    /**
     * The list handed to PostArticleImgAdapter, so any change to it shows only after one of the
     * adapter notify calls. Its order is the order the save sends.
     */
    private ArrayList<LetterPPTimgBean> dragImages = new ArrayList<>();
    private PostArticleImgAdapter postArticleImgAdapter;
    private static final int REQUEST_IMAGE = 1002;
    private static final int SHOW_BIG_PHOTO = 1003;
    private static final int PERCENT = 1004;
    /**
     * Set to originImages.size() after a pick or a removal. The save button refuses to continue
     * when it is above 50.
     */
    private int imageCount = 0;
    private Button buttonAdd;
    private Dialog loadDialog;
    /**
     * Successful save requests in the current save round, counted by the three success paths in
     * showAreYouSureDialog, uploadPPTImages and updatePPtSort.
     */
    private int requestSuccessTime;
    /** Picked files that an earlier save uploaded, so a save after a partial failure skips them. */
    private HashSet<String> uploadedPaths = new HashSet<>();
    /**
     * Most pictures the picker lets the user select in one pick.
     */
    public static final int IMAGE_SIZE = 99;


    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. It is
     * also used to post adapter notifications from the drag callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 291:
                    // Finishes only when every page has counted once. For example, with 3 pages
                    // the third success brings the count to 3, which equals size 3. A request that
                    // fails or returns a non-zero errcode is never counted, so the loading dialog
                    // stays and the activity stays open.
                    if (originImages != null && requestSuccessTime == originImages.size()) {
                        if (loadDialog != null && loadDialog.isShowing())
                            loadDialog.dismiss();
                        ToastUtils.getInstance().show(PPTManagerActivity.this, getResources().getString(R.string.save_success));
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_images);
        ButterKnife.bind(this);
        initActionBar();
        initData();
        initView();
        requestPPtImage();
    }


    @OnClick({R.id.iv_actionbar_back, R.id.tvactionbar_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back:
                finish();
                break;
            case R.id.tvactionbar_save:
                // Checked here and again when the confirm button is pressed, because the network
                // may drop while the dialog is open.
                if (!NetUtils.isConnected(this)) {
                    ToastUtils.getInstance().show(PPTManagerActivity.this, getResources().getString(R.string.net_error));
                    return;
                }

                if (dragImages.size() == 0) {
                    ToastUtils.getInstance().show(PPTManagerActivity.this, getResources().getString(R.string.no_ppt_upload));
                    return;
                }

                // imageCount includes server pages only once a pick or a removal has updated it.
                if (imageCount <= 50)
                    showAreYouSureDialog();
                else
                    ToastUtils.getInstance().show(PPTManagerActivity.this, "最多上传50张图片");
                break;
        }
    }

    /**
     * 弹出是否保存修改对话框
     */
    private void showAreYouSureDialog() {
        final android.support.v7.app.AlertDialog.Builder normalDialog = new android.support.v7.app.AlertDialog.Builder(this);
        normalDialog.setMessage("是否进行上传?");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!NetUtils.isConnected(PPTManagerActivity.this)) {
                            ToastUtils.getInstance().show(PPTManagerActivity.this, getResources().getString(R.string.net_error));
                            return;
                        }
                        // Reset so that successes from an earlier, incomplete save do not count
                        // toward this one.
                        requestSuccessTime = 0;
                        if (loadDialog != null && !loadDialog.isShowing())
                            loadDialog.show();

                        //开始上传图片和调用上传顺序接口
                        for (int i = 0; i < dragImages.size(); i++) {
                            LetterPPTimgBean uploadBean = dragImages.get(i);
                            // Type 1 marks a page picked on this device, so its file must be
                            // uploaded, unless an earlier save has uploaded it already; that one
                            // only counts. Server pages are marked type 2 and only have their
                            // order sent.
                            if (uploadedPaths.contains(uploadBean.getPpt_url())) {
                                requestSuccessTime++;
                                handler.sendEmptyMessage(291);
                            } else if (uploadBean.getType() == LetterPPTimgBean.LOCAL_PPT) {
                            String filePath = dragImages.get(i).getPpt_url();
                            File file = new File(filePath);
                            compressPPTByLuBanAndUpload(file, filePath, (i + 1));
                            } else {
                                updatePPtSort(uploadBean.getPpt_id(), "" + (i + 1));
                            }
                        }
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * 弹出是否删除当前PPT对话框
     */
    public void showDeletePPTDialog(final String ppt_id, final int remove_position) {
        // remove_position must index the same page in both lists. The dialog is dismissed before
        // the network check, so a failed check leaves nothing open.
        final android.support.v7.app.AlertDialog.Builder normalDialog = new android.support.v7.app.AlertDialog.Builder(this);
        normalDialog.setMessage("是否删除该PPT");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!NetUtils.isConnected(PPTManagerActivity.this)) {
                            ToastUtils.getInstance().show(PPTManagerActivity.this, getResources().getString(R.string.net_error));
                            return;
                        }
                        deletePPTImagesActionFromServer(ppt_id, remove_position);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Builds the multipart parameters with the page number in the key names. For example,
     * pageIndex 2 gives ppt_url_2 set to the file path and sort_2 set to "2". The file itself goes
     * under the same ppt_url_2 key. Only a response whose errcode is "0" counts toward finishing
     * the save.
     */
    private void uploadPPTImages(File file, final String tempFilePath, final int pptIndex) {
        MyApplication application = (MyApplication) getApplication();
        String user_id = MyApplication.user_id;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("chatroom_id", ChatRoomActivity.roomId);
        String tempKey = "ppt_url_" + pptIndex;
        params.put(tempKey, file.getPath());
        String sortValue = "sort_" + pptIndex;
        params.put(sortValue, "" + pptIndex);


        VolleyUtils.uploadImageToServer(API.UPLOAD_PPT, params, tempKey, file, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    String errcode = new JSONObject(response).optString("errcode");
                    if ("0".equals(errcode)) {
                        // Stores the path taken from the list rather than the path of the file
                        // sent, because the save loop looks pages up by getPpt_url.
                        uploadedPaths.add(tempFilePath);
                        requestSuccessTime++;
                        handler.sendEmptyMessage(291);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Luban compresses on its own schedule, so the upload starts from the listener callbacks, not
     * from this method. pageIndex is the 1-based position passed on to uploadPPTImages.
     */
    private void compressPPTByLuBanAndUpload(final File singleFile, final String singleFilePath, final int pageIndex) {
        Luban.with(PPTManagerActivity.this)
                .load(singleFile)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed output replaces the picked file at its original path, so
                        // the user's source image is overwritten before the upload reads that
                        // path. If the rename fails, the compressed file is uploaded from where it is.
                        if (singleFile.exists()) {
                            singleFile.delete();
                        }
                        uploadPPTImages(file.renameTo(singleFile) ? singleFile : file, singleFilePath, pageIndex);
                    }

                    // When compression fails, the original file is uploaded instead.
                    @Override
                    public void onError(Throwable e) {
                        uploadPPTImages(singleFile, singleFilePath, pageIndex);
                    }
                }).launch();
    }

    private void initData() {
        mContext = this.getApplicationContext();
        // Creates the cache folder named by FILE_DIR_NAME and FILE_IMG_NAME.
        InitCacheFileUtils.initImgDir(FILE_DIR_NAME, FILE_IMG_NAME);
    }

    private void initActionBar() {
        tvActionbarTitle.setText(getResources().getString(R.string.add_course_title));
        tvactionbarSave.setText(getResources().getString(R.string.save_course_ppt));
    }

    /**
     * Wires the add button to the picker and creates the loading dialog that the load and save
     * paths show or dismiss. Only the drag grid is shown; the XRecyclerView and its refresh layout
     * stay hidden.
     */
    private void initView() {
        buttonAdd = (Button) findViewById(R.id.btn_upload);
        buttonAdd.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (!NetUtils.isConnected(PPTManagerActivity.this)) {
                    ToastUtils.getInstance().show(PPTManagerActivity.this, getResources().getString(R.string.net_error));
                    return;
                }
                // Opens a multi-select picker with a camera option and a limit of IMAGE_SIZE. Its
                // result comes back to onActivityResult under REQUEST_IMAGE.
                MultiImageSelector.create()
                        .showCamera(true)
                        .count(IMAGE_SIZE)
                        .multi()
                        .start(PPTManagerActivity.this, REQUEST_IMAGE);
            }
        });


        loadDialog = LoadingDialogUtil.getLoadingDialog(this);


        rcvReqeustImg.setVisibility(View.VISIBLE);
        xrecyDeletePpt.setVisibility(View.GONE);
        refreshDeletePpt.setVisibility(View.GONE);
        refreshDeletePpt.setRefreshing(false);


        initRcv();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The picker returns the chosen file paths under the "select_result" extra. A null
            // list adds nothing but still refreshes the adapter.
            List<String> photolList = data.getStringArrayListExtra("select_result");
            // Index where the new picks begin. For example, with 4 pages already listed and 2
            // picked, firstPick is 4 and only indices 4 and 5 are sorted.
            int firstPick = dragImages.size();
            if(photolList!=null){
                for(String url : photolList){
                    LetterPPTimgBean pptBean = new LetterPPTimgBean();
                    pptBean.setType(LetterPPTimgBean.LOCAL_PPT);
                    pptBean.setPpt_url(url);
                    dragImages.add(pptBean);
                    originImages.add(pptBean);
                }
            }
            // New picks are appended after the current pages and sorted by name among themselves.
            imageCount = originImages.size();
            notificationAdapter(firstPick);
        }
    }

    /**
     * 通知刷新适配器
     */
    private void notificationAdapter(int firstNew) {
        // Only the tail from firstNew is sorted, so pages already placed keep their order. Both
        // lists receive the same beans in the same order and Collections.sort is stable, so the
        // two sorts give the same order and keep the lists aligned.
        Collections.sort(dragImages.subList(firstNew, dragImages.size()), new PPTNameComparator());
        Collections.sort(originImages.subList(firstNew, originImages.size()), new PPTNameComparator());
        postArticleImgAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化rcv的adapter
     */
    private void initRcv() {
        postArticleImgAdapter = new PostArticleImgAdapter(PPTManagerActivity.this, dragImages);//因为要有拖动跟删除，此处注意要传List的值
        // Two columns laid out vertically. Because this is a StaggeredGridLayoutManager,
        // getMovementFlags allows dragging in all four directions.
        rcvReqeustImg.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rcvReqeustImg.setAdapter(postArticleImgAdapter);
        initRecyclerView();
    }

    /**
     * 拖动排序
     */
    private void initRecyclerView() {
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                int swipeFlags = 0;

                // Any other layout manager would get a left swipe and no drag, and onSwiped does
                // nothing with that swipe.
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    swipeFlags = ItemTouchHelper.LEFT;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                final int fromPosition = viewHolder.getAdapterPosition();//得到拖动View的下标
                final int toPosition = target.getAdapterPosition();//得到目标View的下标
                if (fromPosition < toPosition) {//从前向后拖动
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(dragImages, i, i + 1);
                        Collections.swap(originImages, i, i + 1);
                    }
                } else {//从后向前拖动
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(dragImages, i, i - 1);
                        Collections.swap(originImages, i, i - 1);
                    }
                }
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        postArticleImgAdapter.notifyItemMoved(fromPosition, toPosition);
                    }
                };
                // The move notification is posted to the handler rather than sent from inside the
                // ItemTouchHelper callback.
                handler.post(r);
                return true;
            }

            //侧滑事件
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            }

            //拖拽完后恢复的状态
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                try {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            postArticleImgAdapter.notifyDataSetChanged();
                        }
                    };
                    handler.post(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(rcvReqeustImg);
    }

    /**
     * 通过http获取PPt其他页面
     */
    private void requestPPtImage() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("chatroom_id", ChatRoomActivity.roomId);
            params.put("page", "1");
            params.put("size", "" + Integer.MAX_VALUE);
            params.put("type", "" + 1);
            VolleyUtils.newPost(API.TEACHER_PPT, params, null, new VolleyStrListener() {
                @Override
                public void success(String response) {
                    if (loadDialog != null && loadDialog.isShowing())
                        loadDialog.dismiss();
                    // Any success hides the error view, even when the body is empty or carries a
                    // non-zero errcode.
                    showErrorView(true);

                    if (response != null && response.length() > 0) {
                        LetterPPT pptListBean = new Gson().fromJson(response, LetterPPT.class);
                        if (pptListBean != null && "0".equals(pptListBean.getErrcode())) {
                            // An empty or missing list leaves both lists and any pages already
                            // picked as they are.
                            if (pptListBean.getList() != null && pptListBean.getList().size() > 0) {
                                originImages.clear();
                                dragImages.clear();
                                List<LetterPPTimgBean> letterPPtList = pptListBean.getList();
                                for (int i = 0; i < letterPPtList.size(); i++) {
                                    LetterPPTimgBean imageBean = letterPPtList.get(i);
                                    // Marks each page as a server page, so a save sends its order
                                    // instead of uploading a file.
                                    imageBean.setType(LetterPPTimgBean.NETWORK_PPT);
                                    letterPPtList.set(i, imageBean);
                                }
                                // Both lists receive the same bean objects, in server order.
                                originImages.addAll(letterPPtList);
                                dragImages.addAll(letterPPtList);
                                postArticleImgAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    if (loadDialog != null && loadDialog.isShowing())
                        loadDialog.dismiss();
                    showErrorView(false);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 根据下标删除已有的PPT
     */
    public void removePPtByPosition(int positin) {
        if (positin <= originImages.size() - 1) {
            originImages.remove(positin);
            dragImages.remove(positin);
            imageCount = originImages.size();
            postArticleImgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从服务器移除PPT
     */
    public void deletePPTImagesActionFromServer(String ppt_id, final int remove_position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chatroom_id", ChatRoomActivity.roomId);
        params.put("ppt_id", ppt_id);
        VolleyUtils.newPost(API.DELETE_PPT, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject respJson = new JSONObject(response);
                    String errcode = respJson.optString("errcode");
                    if (!"0".equals(errcode)) {
                        return;
                    }
                    // Runs in the response callback, after the server has confirmed the delete.
                    originImages.remove(remove_position);
                    dragImages.remove(remove_position);
                    imageCount = originImages.size();
                    postArticleImgAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新ppt顺序
     */
    private void updatePPtSort(String pptId, String sort) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ppt_id", pptId);
        params.put("sort", sort);
        VolleyUtils.newPost(API.UPDATE_PPT_SORT, params, null, new VolleyStrListener() {
            @Override
            public void success(String response) {
                try {
                    String errcode = new JSONObject(response).optString("errcode");
                    if ("0".equals(errcode)) {
                        requestSuccessTime++;
                        handler.sendEmptyMessage(291);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展示错误界面
     */
    private void showErrorView(boolean haveData) {
        if (haveData) {
            if (llNetError.getVisibility() == View.VISIBLE)
                llNetError.setVisibility(View.GONE);
        } else {
            if (llNetError.getVisibility() == View.GONE)
                llNetError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Asks VolleyUtils to cancel requests to the four endpoints this activity calls before the
        // activity is torn down.
        VolleyUtils.cancel(API.TEACHER_PPT);
        VolleyUtils.cancel(API.UPDATE_PPT_SORT);
        VolleyUtils.cancel(API.UPLOAD_PPT);
        VolleyUtils.cancel(API.DELETE_PPT);
        super.onDestroy();
    }
}
