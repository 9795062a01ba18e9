/*
 * Bottom dialog with two wheels that list the grade and class-number values from local value
 * lists. The caller sets the initial grade and class before showing it. onCreate then builds both
 * wheels, finds each initial model's index by id, and selects those rows after a 280 ms delay.
 * Every selection event on a wheel is passed straight to OnSelectListener with the model at that
 * row, so the caller updates as the user scrolls rather than on a confirm step.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.R;
import UCUX.APP.biz.OtherBiz;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.ENUM.ValueListType;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lee.wheel.widget.TosAdapterView;
import com.lee.wheel.widget.TosGallery;
import com.lee.wheel.widget.WheelView;

import java.util.List;

import self.lucio.component.utils.CommonUtil;

public class GradeAndClassDialog extends Dialog {
	public interface OnSelectListener {

		/**
		 * Called for each grade-wheel selection event with the model at the selected row.
		 */
		void onGradeSelected(ValueListApiModel model);

		/**
		 * Called for each class-wheel selection event with the model at the selected row.
		 */
		void onClassSelected(ValueListApiModel model);

	}

	private Context context;
	WheelView gradeWheel;
	WheelView classWheel;
	
	WheelTextAdapter gradeAdapter;

	WheelTextAdapter classAdapter;
	
	/**
	 * Initial values; they must be set before show because initViews reads them during onCreate.
	 */
	ValueListApiModel gradeModel;
	ValueListApiModel classModel;
	
	/**
	 * Both default to 0, so a wheel starts at its first row when no initial model is given or no
	 * id matches.
	 */
	int gradeIndex;
	int classIndex;
	
	OnSelectListener listener;
	public GradeAndClassDialog(Context context, OnSelectListener listener) {
		this(context, R.style.TransparentDialog, listener);
	}

	public GradeAndClassDialog(Context context, int theme, OnSelectListener listener) {
		super(context, theme);

		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_ux_home_dialog);
		getWindow().setWindowAnimations(R.style.PushDownAnim);
		getWindow().setGravity(Gravity.BOTTOM);

		setContentView(R.layout.dialog_grade_and_class);
		initViews();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	public void setInitialGrade(ValueListApiModel gradeModel){
		this.gradeModel = gradeModel;
	}
	
	public void setInitialClass(ValueListApiModel classModel){
		this.classModel = classModel;
	}

	private void initViews() {
		// Each wheel is half the screen width and five 30 dp rows tall.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5);
		int itemHeight = 30;

		LinearLayout.LayoutParams wheelParams = new LinearLayout.LayoutParams(width,
				CommonUtil.dip2Px(context, itemHeight * 5));

		gradeWheel = (WheelView) findViewById(R.id.wheel_grade);
		gradeWheel.setLayoutParams(wheelParams);
		gradeWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position,
					long id) {
				// The row's model is taken from the adapter by position; the adapter's item id is
				// not used.
				ValueListApiModel model = (ValueListApiModel) gradeAdapter.getItem(position);
				if (listener != null) {
					listener.onGradeSelected(model);
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});

		gradeAdapter = new GradeAndClassDialog.WheelTextAdapter(
				context, gradeWheel);
		gradeAdapter.setItemSize(width, itemHeight);
		List<ValueListApiModel> gradeModels = OtherBiz
				.getValueListApiModelsLocal(ValueListType.Grade);
		gradeAdapter.setData(gradeModels);
		gradeWheel.setAdapter(gradeAdapter);

		classWheel = (WheelView) findViewById(R.id.wheel_calss);
		classWheel.setLayoutParams(wheelParams);
		classWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(TosAdapterView<?> parent, View view, int position,
					long id) {
				ValueListApiModel model = (ValueListApiModel) classAdapter.getItem(position);
				if (listener != null) {
					listener.onClassSelected(model);
				}
			}

			@Override
			public void onNothingSelected(TosAdapterView<?> parent) {
			}
		});

		classAdapter = new GradeAndClassDialog.WheelTextAdapter(
				context, classWheel);

		classAdapter.setItemSize(width, itemHeight);
		List<ValueListApiModel> classModels = OtherBiz
				.getValueListApiModelsLocal(ValueListType.ClassNO);
		classAdapter.setData(classModels);
		classWheel.setAdapter(classAdapter);
		
		if(gradeModel!=null){
			for(int i =0;i<gradeModels.size();i++){
				ValueListApiModel tempGrade = gradeModels.get(i);
				// Models match by the long value of their ids, not by object identity, so a model
				// from an earlier dialog still finds its row.
				if(tempGrade.getId().longValue() == gradeModel.getId().longValue()){
					gradeIndex=i;
					break;
				}
			}
		}
		
		if(classModel!=null){
			for(int i =0;i<classModels.size();i++){
				ValueListApiModel tempClass = classModels.get(i);
				if(tempClass.getId().longValue() == classModel.getId().longValue()){
					classIndex=i;
					break;
				}
			}
		}
				
		// 延迟选中初始项
		AppUtil.postDelay(new Runnable(){
			@Override
			public void run() {
				// Uses the indices found above; the delay gives the wheels time to take their
				// adapters before selecting.
				gradeWheel.setSelection(gradeIndex);
				classWheel.setSelection(classIndex);	
			}}, 280);

	}
	
	/**
	 * Renders each value as a centred black TextView, sized by setItemSize.
	 */
	protected class WheelTextAdapter extends BaseAdapter {
        List<ValueListApiModel> mData = null;
        /**
         * -1 equals LayoutParams.MATCH_PARENT, which applies until setItemSize gives a real width.
         */
        int mWidth = -1;
        int mHeight = 50;
        Context mContext = null;
        int focusColor = Color.BLACK;
        WheelView ackor;
        public WheelTextAdapter(Context context, WheelView ackor) {
                mContext = context;
                // Converts the default 50 dp to pixels; setItemSize later replaces it with its own
                // converted height.
                mHeight = CommonUtil.dip2Px(context, mHeight);
                this.ackor = ackor;
                focusColor = mContext.getResources().getColor(R.color.theme_blue_text);
        }

        public void setData(List<ValueListApiModel>  data) {
                mData = data;
                this.notifyDataSetChanged();
        }
        
		public void setItemSize(int width, int height) {
			this.mWidth = width;
			this.mHeight = CommonUtil.dip2Px(context, height);
		}

        @Override
        public int getCount() {
                return mData != null ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
                // Assumes setData was called with a list that covers the position.
                return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
                // Always 0; selection is tracked by position.
                return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = null;
                // Styling happens only when a view is created; recycled views only get new text.
                if (convertView == null) {
                        convertView = new TextView(mContext);
                        convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));
                        text = (TextView) convertView;
                        text.setGravity(Gravity.CENTER);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        text.setTextColor(Color.BLACK);
                        Log.d("GradeAndClassDialog", "新建");
                }
                else {
                        text = (TextView) convertView;
                        Log.d("GradeAndClassDialog", "重用");
                }
                ValueListApiModel info = mData.get(position);
				text.setText(info.getName());

                return convertView;
        }



	}

}
