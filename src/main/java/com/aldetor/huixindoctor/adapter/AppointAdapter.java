/*
 * Fills the rows of an appointment list from the inherited items list, reusing inflated rows
 * through a ViewHolder kept in each view's tag. Each row shows the patient name, operation,
 * referring doctor, status text and submit time. Status 1 is drawn in red and every other status
 * in a light black. Every time a row is bound, UnreadDaoHelper is queried with the appointment id
 * and the key "2001" to decide whether the unread marker is visible.
 */
package com.aldetor.huixindoctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldetor.huixindoctor.R;
import com.aldetor.huixindoctor.bean.account.Appoint;
import com.aldetor.huixindoctor.db.helper.UnreadDaoHelper;
import com.aldetor.huixindoctor.util.TimeUtils;

public class AppointAdapter extends BaseListAdapter<Appoint> {
    /**
     * A single helper shared by all rows; it is queried again each time a row is bound.
     */
    private UnreadDaoHelper unreadHelper = new UnreadDaoHelper();

    public AppointAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view of null means there is nothing to recycle, so a row is inflated and its
        // ViewHolder is attached. Otherwise the holder stored earlier is reused and no child view
        // has to be looked up again.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.appoint_record_item, viewGroup, false);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        final Appoint info = items.get(position);
        holder.patientName.setText(info.getPatientName());
        holder.operationText.setText("手术：" + info.getOperation());
        holder.referenceDoctorText.setText("推荐医生：" + info.getSName());
        holder.statusText.setText(info.getStatusDes());
        // The pattern gives a year/month/day date with 24-hour hours and minutes.
        holder.timeText.setText(TimeUtils.formatDate(info.getSubTime(), "yyyy/MM/dd HH:mm"));
        // The color is set in both branches because a recycled row would otherwise keep the red of
        // an earlier status-1 appointment.
        if (info.getStatus() == 1) {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.red_text));
        }else  {
            holder.statusText.setTextColor(context.getResources().getColor(R.color.black_light));
        }


        boolean isRead = unreadHelper.isReadById(info.getAppointmentId(), "2001");
        // Unread appointments show the marker; read ones remove it from the layout with GONE.
        holder.readIndicator.setVisibility(isRead ? View.GONE : View.VISIBLE);

        return contentView;
    }


    class ViewHolder {

        public View readIndicator;
        public View patientLayout;
        public TextView patientName;
        public TextView statusText;
        public TextView operationText;
        public TextView timeText;
        public TextView referenceDoctorText;

        public ViewHolder(View root) {
            readIndicator = root.findViewById(R.id.read_tv);
            patientLayout = root.findViewById(R.id.patient_ll);
            patientName = (TextView) root.findViewById(R.id.patient_name_tv);
            statusText = (TextView) root.findViewById(R.id.status_tv);
            operationText = (TextView) root.findViewById(R.id.operation_tv);
            timeText = (TextView) root.findViewById(R.id.time_tv);
            referenceDoctorText = (TextView) root.findViewById(R.id.reference_doctor_tv);
        }
    }
}
