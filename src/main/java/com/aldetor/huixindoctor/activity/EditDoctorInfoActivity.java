/*
 * Lets a doctor complete a profile made up of avatar, name, hospital, department, title, skills
 * and achievement text, then submit it. loadData fetches the stored doctor and showDoctorInfo
 * fills the fields and the ids they stand for. The hospital and the skills come back from
 * selection screens through onActivityResult. Department and title come from OptionSelector
 * dialogs whose lists are fetched once and cached. Every change re-runs isFormValid to enable the
 * submit button. Skill tags fill a flow layout that is cut to two lines, and a Handler rebuilds it
 * with a "..." tag once the tags overflow.
 */
package com.aldetor.huixindoctor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.FileInfo;
import com.aldetor.huixindoctor.bean.SelectItem;
import com.aldetor.huixindoctor.bean.Skill;
import com.aldetor.huixindoctor.bean.account.Dept;
import com.aldetor.huixindoctor.bean.account.Doctor;
import com.aldetor.huixindoctor.bean.account.Hospital;
import com.aldetor.huixindoctor.bean.account.Title;
import com.aldetor.huixindoctor.constant2.ApiUrls;
import com.aldetor.huixindoctor.dialog.ActionDialogListener;
import com.aldetor.huixindoctor.dialog.ConfirmDialog;
import com.aldetor.huixindoctor.network.ApiCallback;
import com.aldetor.huixindoctor.network.api.CompleteDoctorInfoRequest;
import com.aldetor.huixindoctor.network.api.DeptListRequest;
import com.aldetor.huixindoctor.network.api.GetDoctorRequest;
import com.aldetor.huixindoctor.network.api.TitleListRequest;
import com.aldetor.huixindoctor.network.base.UploadRequest;
import com.aldetor.huixindoctor.photo.BitmapUtils;
import com.aldetor.huixindoctor.photo.ImageLoader;
import com.aldetor.huixindoctor.photo.PhotoPicker;
import com.aldetor.huixindoctor.util.DensityUtils;
import com.aldetor.huixindoctor.util.Logger;
import com.aldetor.huixindoctor.util.ResultCallback;
import com.aldetor.huixindoctor.util.SelectItemConverter;
import com.aldetor.huixindoctor.view.FormItem;
import com.aldetor.huixindoctor.view.OptionSelector;
import com.aldetor.huixindoctor.view.SimpleTextWatcher;
import com.aldetor.huixindoctor.view.XCFlowLayout;
import com.aldetor.huixindoctor.widgets.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 完善医生信息
 */
public class EditDoctorInfoActivity extends BaseLoginActivity {
    /**
     * Request codes handed to startActivityAnimated and matched again in onActivityResult, which
     * also handles code 107 for the finished avatar crop.
     */
    public static final int REQUEST_HOSPITAL = 101;
    public static final int REQUEST_SKILL = 104;
    public static final int REQUEST_TITLE=105;

    // 表单
    private FormItem titleItem;
    private FormItem hospitalItem;
    private FormItem deptItem;
    private FormItem achievementItem;

    // 选择控件
    private OptionSelector deptSelector;
    private OptionSelector titleSelector;
    /**
     * Holds whichever department or title dialog was shown last. Both selector callbacks dismiss
     * it before applying the choice.
     */
    private Dialog pickerDialog;

    @Bind(R.id.submit_btn)
    Button submitBtn;
    @Bind(R.id.user_icon_iv)
    CircleImageView userIcon;
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.iv_clear_edit)
    ImageView ivClearEdit;
    @Bind(R.id.et_achievement)
    EditText etAchievement;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.ll_skill)
    LinearLayout ll_skill;
    @Bind(R.id.flowlayout)
    XCFlowLayout flowLayout;
    /**
     * One params object is shared by every tag and by the placeholder, giving each a 10dp left and
     * bottom margin. It is set in initTagLayoutParams.
     */
    private ViewGroup.MarginLayoutParams tagLayoutParams;

    // 上传的文件
    private Uri iconUri;
    /**
     * Set when a crop starts and copied into iconUri only when the crop result arrives. A non-null
     * iconUri therefore means a new avatar is waiting to be uploaded.
     */
    private Uri cropUri;
    private String iconUrl = "";
    /**
     * Filled only by a successful upload in submitForm. It is the icon value passed to
     * CompleteDoctorInfoRequest.
     */
    private String savedIconName = "";

    // 选择修改头像
    private PhotoPicker photoPicker;

    // 选择展开擅长结果
    private ArrayList<String> skillNames = new ArrayList<String>();
    /**
     * Kept parallel to skillNames by index. It is filled from the server or the skill picker,
     * joined with commas on submit, and it must be non-empty for isFormValid.
     */
    private ArrayList<String> skillIds = new ArrayList<String>();
    /**
     * Becomes true when the server returns a non-empty icon URL or a crop finishes. isFormValid
     * requires it.
     */
    private boolean hasIcon = false;
    /**
     * One-shot guards for the two trimming paths in updateFlowLayoutHeight.
     */
    private boolean needOverflowCheck = true;
    private boolean needExpandCheck = true;


    // 科室字段
    private String deptId;
    // 职称字段
    private String titleId;

    /**
     * Cached picker lists. While a list is empty, opening its picker fetches it from the server
     * again.
     */
    private List<SelectItem> deptItems = new ArrayList<SelectItem>();
    private List<SelectItem> titleItems = new ArrayList<SelectItem>();

    /**
     * Number of views in the last trimmed render, including the "..." tag. The expand path
     * subtracts 2 from it.
     */
    private int skillCount = 0;
    /**
     * Receives the number of tags to keep in msg.what. Because it is a queued message, the flow
     * layout is rebuilt only after the updateFlowLayoutHeight loop that sent it has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            skillCount = msg.what;
            renderSkillTags(skillCount);
        }
    };

    /**
     * Clears the layout and adds the first size skill names, then the "..." tag. size must not
     * exceed skillNames.size(), and the counts sent from updateFlowLayoutHeight keep it within
     * that.
     */
    private void renderSkillTags(int size){
        flowLayout.removeAllViews();
        for (int i = 0;i < size;i++){
            addSkillTag(skillNames.get(i),true);
        }
        // The "..." tag is added with expand true, so its height pass may trim the tags again (see
        // updateFlowLayoutHeight).
        addSkillTag("...",true);
        // After this line skillCount counts the "..." tag too. For example, rendering 7 tags
        // leaves skillCount at 8.
        skillCount++;
    }
    private String hospitalId;
    private Hospital hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_edit_doctor_info);
    }

    @Override
    public void loadIntentData() {
        // Created here because onActivityResult and onRequestPermissionsResult call photoPicker
        // directly.
        photoPicker = new PhotoPicker(this);
        photoPicker.setListener(photoListener);
    }

    /**
     * Both pick paths only start a crop and remember its Uri. The avatar is shown later, when the
     * crop result (107) reaches onActivityResult.
     */
    private PhotoPicker.PhotoListener photoListener = new PhotoPicker.PhotoListener() {
        @Override
        public void onPhotoPicked(Uri uri) {
            cropUri = BitmapUtils.cropImage(uri, activity);
        }

        @Override
        public void onImagesPicked(List<String> list) {
            // Only the first picked path is used, and a path whose file no longer exists is
            // ignored without a message.
            if (list != null && list.size() > 0) {
                File file = new File(list.get(0));
                if (file.exists()) {
                    cropUri = BitmapUtils.cropImage(Uri.fromFile(file), activity);
                }
            }
        }
    };

    @Override
    public void initViews() {
        titleBar.setup("", "完善资料", "", R.drawable.back, 0, 0);
        titleBar.setRightVisible(false);

        // The three selectable rows share clickListener, which dispatches on these container ids.
        hospitalItem = new FormItem(this, R.id.hospital_name_ll, getString(R.string.hospital_maohao), "请选择医院", clickListener);
        titleItem = new FormItem(this, R.id.doctor_title_ll, getString(R.string.doctor_title_maohao), "请选择职称", clickListener);
        deptItem = new FormItem(this, R.id.department_name_ll, getString(R.string.department_maohao), "请选择科室", clickListener);
        deptItem.setDividerVisible(false);

        // The achievement row gets no listener and no arrow, so it works only as a label above
        // etAchievement.
        achievementItem = new FormItem(this, R.id.achievement_title, getString(R.string.achievement), "", null);
        achievementItem.setArrowVisible(false);

        // Picking a department dismisses the dialog, shows the name, keeps the id for submission
        // and re-checks the form.
        deptSelector = new OptionSelector(this, "选择科室", new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }
                SelectItem item = (SelectItem) result;
                deptItem.setValue(item.getItemName());
                deptId = item.getId();
                setSubmitEnabled(isFormValid());
            }
        });

        titleSelector = new OptionSelector(this, "选择职称", new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (pickerDialog != null) {
                    pickerDialog.dismiss();
                }
                SelectItem item = (SelectItem) result;
                titleItem.setValue(item.getItemName());
                titleId = item.getId();
                setSubmitEnabled(isFormValid());
            }
        });

        // Must run before showSkillPlaceholder, which adds its view with tagLayoutParams.
        initTagLayoutParams();
        showSkillPlaceholder();
    }

    private void showSkillPlaceholder() {
        TextView tv = new TextView(this);
        tv.setText("请选择擅长");
        tv.setTextColor(getResources().getColor(R.color.black_light_piu));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.mid_text));
        flowLayout.addView(tv, tagLayoutParams);
        // Line heights exist only after the layout pass, so the height update is posted rather
        // than called directly.
        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                updateFlowLayoutHeight(true);
            }
        });
    }

    /**
     * Adds one tag and posts a height pass for it, so n tags queue n passes. The expand flag picks
     * which trimming path those passes may take.
     */
    private void addSkillTag(String skillName, final boolean expand) {
        TextView tv = new TextView(this);
        tv.setText(skillName);
        tv.setTextColor(getResources().getColor(R.color.black_light));
        tv.setBackgroundResource(R.drawable.shape_round_text_tab_bg_gray);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.minmax_text));
        tv.setPadding(20, 10, 20, 10);
        flowLayout.addView(tv, tagLayoutParams);

        flowLayout.post(new Runnable() {
            @Override
            public void run() {
                updateFlowLayoutHeight(expand);
            }
        });
    }

    /**
     * 动态布局高度，最多显示两行
     */
    private void updateFlowLayoutHeight(boolean expand){
        // Sums the heights of only the first two lines, so the view is clipped to two lines. A
        // third line triggers at most one trim per guard flag.
        int height = 0;
        ViewGroup.LayoutParams params = flowLayout.getLayoutParams();

        for (int i = 0;i < flowLayout.getLineHeights().size();i++){
            if(i <= 1){
                height = height + flowLayout.getLineHeights().get(i);

            }else {
                // needOverflowCheck and needExpandCheck stop the trim from running once per extra
                // line or once per posted tag. refreshSkills resets them for a new selection.
                // showDoctorInfo does not reset them.
                if(!expand && needOverflowCheck){
                    // Example: with 12 skills laid out 5 and 4 on the first two lines, first +
                    // second = 9. renderSkillTags(9) then shows 9 tags plus "...".
                    List<List<View>> list = flowLayout.getAllChildViews();
                    int first = list.get(0).size();
                    int second = list.get(1).size();

                    handler.sendEmptyMessage(first + second);
                    needOverflowCheck = false;
                }else if(expand && needExpandCheck){
                    // When the "..." tag itself spills onto a third line, two fewer views are
                    // kept. For example, skillCount 10 (9 tags plus "...") sends 8, which renders
                    // 8 tags plus "..." and leaves skillCount at 9.
                    handler.sendEmptyMessage(skillCount - 2);
                    needExpandCheck = false;
                }
            }
        }

        // With no laid-out lines the loop adds nothing and the height becomes 0.
        params.height = height;
        flowLayout.setLayoutParams(params);
    }

    @Override
    public void loadData() {
        showLoading();
        loadDoctorInfo();
    }

    /**
     * 初始化标签的margin
     */
    private void initTagLayoutParams() {
        tagLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        tagLayoutParams.leftMargin = DensityUtils.dip2px(this, 10);
        tagLayoutParams.bottomMargin = DensityUtils.dip2px(this, 10);
    }

    /**
     * 获取医生信息
     */
    private void loadDoctorInfo(){
        GetDoctorRequest request = new GetDoctorRequest(this);
        ApiCallback.Callback2<Doctor> cb = new ApiCallback.Callback2<Doctor>(){
            @Override
            public void onResult(Throwable err, Doctor result) {
                hideLoading();
                // On an error the fields stay empty and the submit button stays disabled.
                if(err==null){
                    showDoctorInfo(result);
                }
            }
        };
        request.request(cb);
    }

    /**
     * 显示已有的医生信息。
     */
    private void showDoctorInfo(Doctor doctor){

        // A null doctor changes nothing. Each nested object is applied only when present, so
        // missing parts keep their placeholder text.
        if(doctor!=null){
            etName.setText(doctor.getName());
            etAchievement.setText(doctor.getAchieve());
            iconUrl = doctor.getIcon();
            if(TextUtils.isEmpty(iconUrl)){
                hasIcon = false;
            }else{
                hasIcon = true;
                ImageLoader.display(iconUrl, userIcon);
            }
            hospital = doctor.getHospital();
            if(hospital != null){
                hospitalId = hospital.getHospitalId();
                hospitalItem.setValue(hospital.getHospitalName());
            }
            if(doctor.getDept() != null){
                deptId = doctor.getDept().getDeptId();
                deptItem.setValue(doctor.getDept().getDeptName());
            }
            if(doctor.getTitle() != null){
                titleId = doctor.getTitle().getTitleId();
                titleItem.setValue(doctor.getTitle().getTitleName());
            }
            List<Skill> list = doctor.getSkilledList();
            // An empty server list keeps the placeholder. skillNames is cleared first, while the
            // ids are appended to whatever skillIds already holds.
            if(list!=null && list.size()>0){
                skillNames.clear();
                for(Skill skill: list){
                    skillIds.add(skill.getSkillId());
                    skillNames.add(skill.getSkillName());
                }
                flowLayout.removeAllViews();
                for(String skillName : skillNames){
                    addSkillTag(skillName, false);
                }
            }
            setSubmitEnabled(isFormValid());
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only for RESULT_OK with data. The submit state is then re-checked
        // for any request code.
        if(resultCode == RESULT_OK && data != null){
            switch (requestCode) {
                case REQUEST_HOSPITAL:
                    // The selection screen returns the hospital in the extras "hospitalName" and
                    // "hospitalId".
                    hospitalItem.setValue(data.getStringExtra("hospitalName"));
                    hospitalId = data.getStringExtra("hospitalId");
                    break;
                case REQUEST_SKILL:
                    skillNames = data.getStringArrayListExtra("skillName");
                    skillIds = data.getStringArrayListExtra("skillId");
                    refreshSkills();
                    break;
                // 头像裁剪完成
                case 107:
                    // The crop writes to cropUri, so the bitmap is decoded from it and the same
                    // Uri becomes the pending upload in iconUri.
                    userIcon.setImageBitmap(BitmapUtils.decodeBitmap(cropUri, this));
                    hasIcon = true;
                    iconUri = cropUri;
                    break;
                default:
                    break;
            }
            setSubmitEnabled(isFormValid());
        }
        // Runs for every result, including cancelled ones and codes handled above, so the picker's
        // own camera and gallery results reach it.
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A fresh selection resets both trim guards so that the new tags can be cut to two lines
     * again. An empty selection brings back the placeholder.
     */
    private void refreshSkills() {
        if (skillNames.size() > 0) {
            flowLayout.removeAllViews();
            needOverflowCheck = true;
            needExpandCheck = true;
            for (String skillName : skillNames) {
                addSkillTag(skillName, false);
            }
        } else {
            flowLayout.removeAllViews();
            showSkillPlaceholder();
        }
    }


    @Override
    public void finishWithAnimation() {
        Logger.debug(tag, "onBackPressed Enter...");
        // Leaving this screen opens LoginActivity before the base finish runs.
        startActivityAnimated(new Intent(activity, LoginActivity.class));
        super.finishWithAnimation();
    }

    @Override
    public void bindListeners() {
        submitBtn.setOnClickListener(clickListener);
        userIcon.setOnClickListener(clickListener);
        ivClearEdit.setOnClickListener(clickListener);
        ll_skill.setOnClickListener(clickListener);


        etName.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnabled(isFormValid());

                // The clear icon shows only while the name has text. Its click empties etName,
                // which runs this watcher again and hides the icon.
                if(TextUtils.isEmpty(s)){
                    ivClearEdit.setVisibility(View.GONE);
                }else{
                    ivClearEdit.setVisibility(View.VISIBLE);
                }
            }
        });
        etAchievement.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)){
                    // Lengths 1 to 149 show the counter in green. At 150 or more it turns red and
                    // shows a toast on every further change. For example, 150 characters shows
                    // "150/150" in red.
                    if(s.length() < 150 && s.length() > 0){
                        tvCount.setTextColor(activity.getResources().getColor(R.color.green));
                    }else{
                        tvCount.setTextColor(activity.getResources().getColor(R.color.red_text));
                        showToast("可输入字数已达上线");
                    }
                    tvCount.setText(s.length()+"/150");
                }else {
                    tvCount.setText("0/150");
                    tvCount.setTextColor(activity.getResources().getColor(R.color.black_light_piu));
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result to the picker's permission helper so that a pending camera or
        // gallery pick can continue.
        photoPicker.getPermissionHelper().onRequestPermissionsResult(requestCode, grantResults);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the button, the avatar, the clear icon, the skill row and the
            // three form rows. Unknown ids are ignored.
            switch (v.getId()) {
                case R.id.submit_btn:
                    submitForm();
                    break;
                case R.id.ll_skill:
                    openSelectActivity(REQUEST_SKILL);
                    break;
                case R.id.user_icon_iv:
                    photoPicker.repickImages();
                    break;
                case R.id.iv_clear_edit:
                    etName.setText("");
                    break;
                case R.id.doctor_title_ll:
                    showTitlePicker();
                    break;
                case R.id.hospital_name_ll:

                    openSelectActivity(REQUEST_HOSPITAL);
                    break;
                case R.id.department_name_ll:
                    showDeptPicker();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提交按钮
     */
    private void submitForm() {
        Logger.debug(tag, " picuri=" + iconUri);
        // Validation runs again here, so an invalid form sends nothing even if the click arrives.
        if (isFormValid()) {
            showProgress(getString(R.string.submiting));
            // 有新头像时先上传头像，再提交资料
            if(hasIcon && iconUri != null){
                // The upload is needed only for a newly cropped avatar. The form is submitted from
                // the upload callback, so savedIconName is set before CompleteDoctorInfoRequest is
                // built.
                UploadRequest request = new UploadRequest(this, BitmapUtils.getPath(this, iconUri), 1);
                ApiCallback.Callback2<FileInfo> cb = new ApiCallback.Callback2<FileInfo>() {
                    @Override
                    public void onResult(Throwable err, FileInfo result) {
                        if (err == null) {
                            savedIconName = result.getSaveName();
                            submitDoctorInfo();
                        } else {
                            // On upload failure the progress is hidden and the profile is not
                            // submitted.
                            hideLoading();
                            showToast("头像上传失败");
                        }
                    }
                };
                request.request(cb);
            }else{
                submitDoctorInfo();
            }
        }
    }

    /**
     * 完善资料
     */
    private void submitDoctorInfo() {
        // The name and the achievement text are trimmed before sending; validation checks the trimmed name.
        String doctorName = etName.getText().toString().trim();
        String achievement = etAchievement.getText().toString().trim();
        // For example, ids ["3", "8"] are sent as "3,8".
        String skills = TextUtils.join(",", skillIds);
        CompleteDoctorInfoRequest request = new CompleteDoctorInfoRequest(this, savedIconName, doctorName, hospitalId, deptId, titleId, achievement, skills);
        ApiCallback.Callback2<String> cb = new ApiCallback.Callback2<String>() {
            @Override
            public void onResult(Throwable err, String result) {
                if (err == null) {
                    // 成功后提示
                    EditDoctorInfoActivity.this.showMessage(getString(R.string.submit_success),
                            new ActionDialogListener() {

                                @Override
                                protected void onAction() {
                                    fetchDoctorInfo();
                                }
                            });
                } else {
                    // On failure only the loading state is hidden, and the form keeps its values
                    // for another try.
                    hideLoading();
                }
            }
        };
        request.request(cb);
    }

    /**
     * The skill picker receives the current skillIds under "skillId" and returns names and ids
     * through REQUEST_SKILL.
     */
    public void openSelectActivity(int requestCode) {
        Intent i = new Intent();
        switch (requestCode) {
            case REQUEST_HOSPITAL:
                i.setClass(activity, SelectHospitalActivity.class);
                break;
            case REQUEST_SKILL:
                i.setClass(activity, SelectDoctorSkillActivity.class);
                i.putExtra("type", SelectDoctorSkillActivity.MODE_RESULT);
                i.putStringArrayListExtra("skillId",skillIds);
                break;

        }
        startActivityAnimated(i, requestCode);
    }


    /**
     * <p> 表单的验证必填项</p>
     */
    private boolean isFormValid() {
        // The achievement text is optional. Everything else must be present: avatar, trimmed name,
        // the three ids and at least one skill.
        return hasIcon
                && !TextUtils.isEmpty(etName.getText().toString().trim())
                && !TextUtils.isEmpty(hospitalId) && !TextUtils.isEmpty(deptId) && !TextUtils.isEmpty(titleId)
                && skillIds.size()!= 0;
    }

    /**
     * <p> 设置提交按钮的可用性</p>
     */
    private void setSubmitEnabled(boolean isValid) {
        submitBtn.setEnabled(isValid);
    }


    /**
     * <p> 展示科室选择Dialog</p>
     */
    public void showDeptPicker() {
        // The first tap fetches the department list and opens the dialog once it arrives. If the
        // request fails, the cache stays empty and the next tap tries again.
        if (deptItems.size() > 0) {
            showDeptDialog();
        } else {
            showLoading();
            DeptListRequest request = new DeptListRequest(this, ApiUrls.selectDeptUrl);
            ApiCallback.Callback2<List<Dept>> cb = new ApiCallback.Callback2<List<Dept>>() {
                @Override
                public void onResult(Throwable err, List<Dept> result) {
                    hideLoading();
                    if (err == null) {
                        deptItems = SelectItemConverter.fromDepts(result);
                        showDeptDialog();
                    }
                }
            };
            request.request(cb);
        }
    }

    /**
     * <p> 展示职称选择Dialog</p>
     */
    public void showTitlePicker() {
        // Uses the same fetch-once pattern as showDeptPicker, but with TitleListRequest and
        // titleItems.
        if (titleItems.size() > 0) {
            showTitleDialog();
        } else {
            showLoading();
            TitleListRequest request = new TitleListRequest(this);
            ApiCallback.Callback2<List<Title>> cb = new ApiCallback.Callback2<List<Title>>() {
                @Override
                public void onResult(Throwable err, List<Title> result) {
                    hideLoading();
                    if (err == null) {
                        titleItems = SelectItemConverter.fromTitles(result);
                        showTitleDialog();
                    }
                }
            };
            request.request(cb);
        }
     }

    /**
     * The selector is refilled from the cache on each opening, and the new dialog replaces
     * pickerDialog.
     */
    private void showDeptDialog() {
        deptSelector.setItems(deptItems);
        pickerDialog = ConfirmDialog.show(this, deptSelector.getView());
    }
    private void showTitleDialog() {
        titleSelector.setItems(titleItems);
        pickerDialog = ConfirmDialog.show(this, titleSelector.getView());
    }

}
