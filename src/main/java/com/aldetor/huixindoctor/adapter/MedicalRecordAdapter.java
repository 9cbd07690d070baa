/*
 * Binds each MedicalRecord to a row showing the patient name, disease, recommending doctor and
 * recommendation time. An unread marker is driven by UnreadDaoHelper, which is queried on every
 * bind.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.MedicalRecord;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.util.TimeUtils;

/**
 * 病历列表适配器 <br/>
 *
 */
public class MedicalRecordAdapter extends BaseListAdapter<MedicalRecord> {

    /**
     * One helper per adapter, consulted once per row bind.
     */
    private UnreadDaoHelper unreadDaoHelper = new UnreadDaoHelper();
    public MedicalRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedicalRecordViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.medical_record_item, parent, false);
            viewHolder = new MedicalRecordViewHolder(convertView);
            // Hidden only at inflation and never set in getView, so the status text stays hidden
            // on recycled rows too.
            viewHolder.statusText.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MedicalRecordViewHolder) convertView.getTag();
        }
        MedicalRecord medicalRecord = getItem(position);
        // The marker shows when isReadById returns false for this case id with the "1001" argument
        // and hides when it returns true. It is set on every bind so a recycled row does not keep
        // an old state.
        viewHolder.readTag.setVisibility(unreadDaoHelper.isReadById(medicalRecord.getCaseId(), "1001")? View.GONE : View.VISIBLE);
        viewHolder.patientNameText.setText(medicalRecord.getName());
        // Fixed labels are prepended here; through string concatenation a null disease or name is
        // shown as the text "null".
        viewHolder.diseaseText.setText("疾病：" + medicalRecord.getDisease());
        viewHolder.referenceDoctorText.setText("推荐医生：" + medicalRecord.getSName());
        // Shown to the minute in the given pattern.
        viewHolder.timeText.setText(TimeUtils.formatTimestamp(medicalRecord.getRecommandTime(), "yyyy/MM/dd HH:mm"));
        return convertView;
    }

    class MedicalRecordViewHolder {
        View readTag;
        public TextView patientNameText;
        public TextView statusText;
        public TextView diseaseText;
        public TextView timeText;
        public TextView referenceDoctorText;

        public MedicalRecordViewHolder(View convertView) {
            readTag = convertView.findViewById(R.id.read_tv);
            patientNameText = (TextView) convertView.findViewById(R.id.patient_name_tv);
            statusText = (TextView) convertView.findViewById(R.id.status_tv);
            diseaseText = (TextView) convertView.findViewById(R.id.disease_tv);
            timeText = (TextView) convertView.findViewById(R.id.time_tv);
            referenceDoctorText = (TextView) convertView.findViewById(R.id.reference_doctor_tv);
        }
    }
}
