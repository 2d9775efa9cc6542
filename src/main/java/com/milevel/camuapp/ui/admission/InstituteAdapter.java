/*
 * Binds each InstituteData item to a row of item_list_institute_data. The order of getChildViewIds
 * sets the indexes that update writes to, and each bind animates the whole row.
 */
package com.milevel.camuapp.ui.admission;

import android.view.LayoutInflater;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.admission.InstituteData;

import java.util.List;

public class InstituteAdapter extends SingleTypeAdapter<InstituteData> {

	public InstituteAdapter(LayoutInflater inflater, List<InstituteData> items) {
		super(inflater, R.layout.item_list_institute_data);
		setItems(items);
	}

	@Override
	public int[] getChildViewIds() {
		// Index order matters: 0 name, 1 admission, 2 capacity, 3 pending, 4 vacancies, 5 the row
		// view.
		return new int[] { R.id.name, R.id.admission, R.id.capacity,
				R.id.pending, R.id.vacancies,R.id.list_item };
	}

	@Override
	public void update(int position, InstituteData data) {
		setText(0, data.getName()); // name
		//admission
		if(data.getActAdm()!=null && Integer.parseInt(data.getActAdm())>0){
			setText(1," " + data.getActAdm());
		}else{
			setText(1,"0");
		}
		//capacity 
		if(data.getCapac()!=null && Integer.parseInt(data.getCapac())>0){
			setText(2,	" " + data.getCapac());
		}else{
			setText(2," 0 ");
		}
		//pending
		if(data.getPendingApp()!= null && Integer.parseInt(data.getPendingApp())>0){
			setText(3,	" " + data.getPendingApp());
		}else{
			setText(3," 0 ");
		}
		//vacancies 
		if(data.getVacancies()!=null && Integer.parseInt(data.getVacancies())>0){
			setText(4, " " + data.getVacancies());
		}else{
			setText(4, " 0 ");
		}
		// Runs the bounce on every bind, including when rows are recycled while scrolling.
		YoYo.with(Techniques.BounceIn).playOn(view(5));
	}


}
