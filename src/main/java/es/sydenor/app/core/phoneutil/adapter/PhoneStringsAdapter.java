/*
 * Lists plain phone-number strings and places a call when a row is tapped. Each tap builds an
 * ACTION_CALL intent for the tapped number. If CALL_PHONE is not yet granted, it asks for it
 * through the given activity; otherwise it starts the call when some app can handle it.
 */
package es.sydenor.app.core.phoneutil.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.sydenor.app.R;

import java.util.List;

import androidx.core.content.ContextCompat;
import unnamed.CommonUtils;
import androidx.core.app.ActivityCompat;

public class PhoneStringsAdapter extends RecyclerView.Adapter<PhoneStringsAdapter.PhoneViewHolder> {

    public List<String> phoneNumbers;
    public Context context;
    /**
     * Kept apart from context because the permission check, the permission request and the call
     * itself all go through it.
     */
    public Activity activity;

    public PhoneStringsAdapter(List<String> phoneNumbers, Context context, Activity activity) {
        this.phoneNumbers = phoneNumbers;
        this.context = context;
        this.activity = activity;
    }

    public static class PhoneViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_node) public RelativeLayout mRootNode;
        @BindView(R.id.text_phone) public TextView mTextPhone;

        public PhoneViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(final PhoneViewHolder holder, final int position) {
        // Skips binding for a null or empty list; an empty list already gives a count of 0.
        if (phoneNumbers == null || phoneNumbers.size() == 0) return;
        holder.mTextPhone.setText(phoneNumbers.get(holder.getAdapterPosition()));

        holder.mRootNode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                CommonUtils.ClickGuard.debounceClick(v);
                // Builds a "tel:" URI from the raw string at tap time, so "555" becomes tel:555
                // for the item at the holder's current position.
                Intent dial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumbers.get(holder.getAdapterPosition())));
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // si no tenemos permiso, lo solicitamos al usuario
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                    // This tap ends without dialing, and the user has to tap again once the
                    // permission is granted. Request code 1 is what the activity's permission
                    // result will carry.
                    return;
                }
                // The call starts only if some activity resolves the intent; otherwise the tap
                // does nothing.
                if (dial.resolveActivity(activity.getPackageManager()) != null) activity.startActivity(dial);
            }
        });
    }

    @Override
    public PhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_util_list_item, parent, false);
        return new PhoneViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return phoneNumbers.size();
    }

}
