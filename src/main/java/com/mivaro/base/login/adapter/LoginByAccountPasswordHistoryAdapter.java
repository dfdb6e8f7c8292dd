/*
 * Shows a list of remembered account names in a RecyclerView, masking the middle of any name
 * longer than five characters, and hands the full unmasked name to a registered listener when a
 * row's text is tapped. The list comes from the constructor or from setData, which only swaps the
 * reference. A null list gives zero rows. The click handler calls the listener without a null
 * check, so the listener has to be set before any row can be clicked.
 */
package com.mivaro.base.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.loginmodule.R;

import java.util.List;

public class LoginByAccountPasswordHistoryAdapter extends RecyclerView.Adapter<LoginByAccountPasswordHistoryAdapter.HistoryAccountHolder>{

    private List<String> data;
    private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    /**
     * Callback that receives the original account name, never the masked display text.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(String accountName);
    }
    private Context mContext;
    public LoginByAccountPasswordHistoryAdapter(Context mContext, List<String> data){
        this.mContext = mContext;
        this.data = data;
    }
    public void setData(List<String> data){
        this.data = data;
    }

    @Override
    public HistoryAccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryAccountHolder(LayoutInflater.from(mContext).inflate(R.layout.sn_login_item_show_history_account,parent,false));
    }

    @Override
    public void onBindViewHolder(HistoryAccountHolder holder, final int position) {
        if(data == null){
            return;
        }
        String accountName = data.get(position);
        if(!TextUtils.isEmpty(accountName)){
            // Captures the unmasked name before accountName is reassigned below, because the
            // anonymous listener needs an effectively final value.
            final String finalAccountName = accountName;
            holder.snLoginAccountNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickLitener.onItemClick(finalAccountName);
                }
            });

            // Mask the middle of longer account names
            if(accountName.length() > 5){
                // Keeps the first three and last two characters, so "abcdefgh" becomes
                // "abc******gh". Names of five or fewer characters are shown unchanged.
                String startAccountName = accountName.substring(0,3);
                String endAccountName = accountName.substring(accountName.length() - 2,accountName.length());
                accountName = startAccountName+"******"+endAccountName;
            }
            holder.snLoginAccountNameTv.setText(accountName);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0:data.size();
    }

    class HistoryAccountHolder extends RecyclerView.ViewHolder{

        private TextView snLoginAccountNameTv;
        public HistoryAccountHolder(View  view) {
            super(view);
            snLoginAccountNameTv = (TextView) view.findViewById(R.id.sn_login_account_name_tv);
        }
    }
}
