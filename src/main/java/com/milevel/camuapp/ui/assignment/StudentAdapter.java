/*
 * Binds each StudentModel to a row that shows the name with the application number, an avatar, a
 * submitted marker, a verify toggle, a rating, a remark link, an answer link and an optional list
 * of completed attachments. update() copies model state into the row's child views. Every click
 * and rating handler changes that same model and then calls notifyDataSetChanged, so the row is
 * redrawn from the model, which is the only state shared between renders. Child views are reached
 * by their index in getChildViewIds, so that array's order and the view(n) numbers must stay in
 * step. Attachment rows are built only when the row's toggle flag is set and media permissions are
 * granted, and tapping one passes that attachment's URL to DownloadUtil.
 */
package com.milevel.camuapp.ui.assignment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.models.assignment.AdhocAttachment;
import com.milevel.camuapp.core.models.assignment.StudentModel;
import com.milevel.camuapp.util.DownloadUtil;
import com.milevel.camuapp.util.PermissionRequester;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * An adapter implementation for displaying {@link StudentModel} objects
 */
public class StudentAdapter extends SingleTypeAdapter<StudentModel> {

	/**
	 * Log tag
	 */
	public static final String TAG = "StudentAdapter";

	/**
	 * Last position passed to {@link #update(int, StudentModel)}
	 */
	public int lastPosition = -1;

	/**
	 * Receives the theme's selectableItemBackground in the constructor; its resourceId becomes the
	 * background of the unverified verify label.
	 */
	private TypedValue outValue = new TypedValue();
	public BootstrapApplication bootstrapApplication = BootstrapApplication.getInstance();
	private String label_verified;
	private String label_verify;
	private int colorAccent;
	private int colorWhite;
	private Activity activity;

	/**
	 * Create student adapter
	 *
	 * @param inflater
	 *            layout inflater
	 * @param items
	 *            student items
	 * @param activity
	 *            activity used for downloads and permission requests
	 */
	public StudentAdapter(final LayoutInflater inflater,final List<StudentModel> items, Activity activity) {
		// Inflates one student_block_widget per row; the IDs returned by getChildViewIds are
		// looked up inside it.
		super(inflater, R.layout.student_block_widget);
		// Resolved once here so setVerifiedStatus can reuse the resource id without reading the
		// theme on every bind.
		bootstrapApplication.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
		label_verified = bootstrapApplication.getResources().getString(R.string.label_verified);
		label_verify = bootstrapApplication.getResources().getString(R.string.label_verify);
		colorAccent = ContextCompat.getColor(bootstrapApplication, R.color.colorAccent);
		colorWhite = ContextCompat.getColor(bootstrapApplication, R.color.colorWhite);
		this.activity = activity;
		setItems(items);
	}

	@Override
	public int[] getChildViewIds() {
		// The position in this array is the index used by view(n), for example 0 is the name text,
		// 4 the verify label, 7 the remark, 8 the attachment container and 12 the view-attachments
		// link. Inserting or reordering an entry shifts every index used in update.
		return new int[] { R.id.text1, R.id.iv_avatar, R.id.rating,R.id.verifyWrapper,R.id.tVVerify,R.id.tVSubmitted,R.id.rollNo,R.id.remarkTextView, R.id.inFlaterLayout,
				R.id.dividerView, R.id.rootRelativeLayout, R.id.viewAns, R.id.viewAttach};
	}

	@Override
	public long getItemId(final int position) {
		// A non-empty object id gives its hashCode, so the id follows the student rather than the
		// row position; otherwise the position-based id from super is used.
		final String id = getItem(position).getObjectId();
		return !TextUtils.isEmpty(id) ? id.hashCode() : super.getItemId(position);
	}

	/**
	 * Populate views for a student
	 *
	 * @param position
	 * @param model
	 */
	@Override
	public void update(int position, final StudentModel model) {
		if (model != null) {
			// Read once per bind, and every listener below captures this snapshot. parseBoolean
			// returns false for null or any text other than "true" (ignoring case).
			final boolean isVerified = Boolean.parseBoolean(model.getVerified());
			// For example, a name with application number 42 renders the name in black followed by
			// " (42)" in grey.
			CharSequence gallery = Html.fromHtml(
					getColoredSpanned(model.getName(), "#000000") +
							getColoredSpanned(" ("+model.getAplnNum()+")", "#616161"));
			setText(0, gallery);
			// The submitted marker is shown only when the string is exactly "true".
			if (model.getSubmitted().equals("true")){
				view(5).setVisibility(View.VISIBLE);
			}else {
				view(5).setVisibility(View.GONE);
			}
			// The avatar URL is the app's avatar base URL followed by the photo id. With no id,
			// the default drawable is loaded explicitly, so a reused row does not keep another
			// student's picture.
			if(model.getPhotoImgID() != null){
				final RequestCreator requestCreator =
						Picasso.with(bootstrapApplication)
								.load(bootstrapApplication.getUrlGetAvatar() + model.getPhotoImgID())
								.placeholder(R.drawable.default_profile);
				requestCreator.into(imageView(1));
			}else {
				final RequestCreator requestCreator =
						Picasso.with(bootstrapApplication)
								.load(R.drawable.default_profile)
								.placeholder(R.drawable.default_profile);
				requestCreator.into(imageView(1));
			}
			setVerifiedStatus(isVerified);
			((TextView)view(7)).setPaintFlags(((TextView)view(7)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// An existing remark shows in black; otherwise the accent-coloured "add remarks"
			// prompt is shown instead.
			if (model.getRmrk() != null){
				((TextView)view(7)).setText(model.getRmrk());
				((TextView)view(7)).setTextColor(bootstrapApplication.getResources().getColor(R.color.md_black_1000));
			}else {
				((TextView)view(7)).setText(bootstrapApplication.getResources().getString(R.string.add_remarks));
				((TextView)view(7)).setTextColor(colorAccent);
				view(7).setVisibility(View.VISIBLE);
			}

			// Toggles verification from the bind-time value. Un-verifying also resets the stored
			// rating to "0.0", and the rebind then shows the new state.
			view(4).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if(isVerified){
						model.setVerified("false");
						model.setRtng("0.0");
					}else {
						model.setVerified("true");
					}
					notifyDataSetChanged();
				}
			});
			// Opens the remark editor for this row's model.
			view(7).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					showAlert(view,model);
				}
			});
			// The rating is stored as a string and parsed here, and a null rating shows as zero.
			if(model.getRtng() != null) {
				((RatingBar) view(2)).setRating(Float.parseFloat(model.getRtng()));
			}else {
				((RatingBar)view(2)).setRating(0);
			}

			((RatingBar) view(2)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
					// Only changes made by the user (b) count. When verified, the value is stored
					// as text, so 3.5 becomes "3.5". When unverified, the rebind restores the
					// stored rating, so the bar cannot change until the student is verified.
					if(isVerified && b) {
						model.setRtng(v + "");
					}else if(!isVerified && b){
						notifyDataSetChanged();
					}
				}
			});
			// Tapping anywhere on the row flips this model's attachment flag, and the rebind
			// builds or hides the list.
			view(10).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row shows or hides its own attachments.
					model.setShowAttachment(!model.isShowAttachment());
					notifyDataSetChanged();
				}
			});
			if(model.isShowAttachment()){
				//Show inflater
				PermissionRequester readMediaPermissionRequester, writeMediaPermissionRequester;
				// API 33 and above checks READ_MEDIA_IMAGES and READ_MEDIA_AUDIO; older releases
				// check external storage read and write instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					readMediaPermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_MEDIA_IMAGES);
					writeMediaPermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_MEDIA_AUDIO);
				}else {
					writeMediaPermissionRequester = new PermissionRequester(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					readMediaPermissionRequester = new PermissionRequester(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
				}
				// The list is built only when both permissions are granted. Otherwise only the
				// first missing permission is requested, and the container is left as it is during
				// this bind.
				if (readMediaPermissionRequester.hasPermission() &&
						writeMediaPermissionRequester.hasPermission()) {
					inflateAssignmentAttachment(model);
				} else if (!readMediaPermissionRequester.hasPermission()) {
					readMediaPermissionRequester.openGetPermissiondialog();
				} else if (!writeMediaPermissionRequester.hasPermission()) {
					writeMediaPermissionRequester.openGetPermissiondialog();
				}
			}else{
				//hide inflater
				view(9).setVisibility(View.GONE);
				((LinearLayout)view(8)).setVisibility(View.GONE);
			}

			//-----------------------view answer--------------------

			if(model.getAns() != null){
				// The answer link appears only when the model has an answer.
				view(11).setVisibility(View.VISIBLE);
				((TextView)view(11)).setTextColor(colorAccent);
				((TextView)view(11)).setPaintFlags(((TextView)view(11)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}else {
				view(11).setVisibility(View.GONE);
			}

			view(11).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					showAnswerDialog(view,model);//view ans
				}
			});

			// The link appears only when at least one completed attachment exists.
			if(model.getCmpltdAttach()!=null && model.getCmpltdAttach().size()>0){
				view(12).setVisibility(View.VISIBLE);
				((TextView)view(12)).setTextColor(colorAccent);
				((TextView)view(12)).setPaintFlags(((TextView)view(12)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}else{
				view(12).setVisibility(View.GONE);
			}
			lastPosition = position;
		}
	}



	/**
	 * Builds a font tag for Html.fromHtml, for example ("(7)", "#616161") gives <font
	 * color=#616161>(7)</font>.
	 */
	private static String getColoredSpanned(String text, String color) {
		String input = "<font color=" + color + ">" + text + "</font>";
		return input;
	}

	/**
	 * Rebuilds the attachment container from scratch; removeAllViews stops the rows from piling up
	 * on each rebind. Each attachment gets an inflated row with an underlined title and a download
	 * icon, spaced 16 pixels above and below. With no attachments, the divider and the container
	 * are hidden.
	 */
	private void inflateAssignmentAttachment(final StudentModel model){

		if (model != null && model.getCmpltdAttach() != null && model.getCmpltdAttach().size()>0) {
			view(9).setVisibility(View.VISIBLE);
			((LinearLayout)view(8)).setVisibility(View.VISIBLE);

			((LinearLayout)view(8)).removeAllViews();

			//  ---inflate layout
			for (int i = 0; i < model.getCmpltdAttach().size(); i++) {
				LayoutInflater mInflater = (LayoutInflater) bootstrapApplication.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				View inflaterView = mInflater.inflate(R.layout.stud_assignment_attachment_layout, null, false);
				TextView title = (TextView) inflaterView.findViewById(R.id.title);

				ImageView downloadImageView = (ImageView) inflaterView.findViewById(R.id.downloadImageView);
				title.setText(model.getCmpltdAttach().get(i).getAttchName());
				title.setPaintFlags(title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rows are added in list order, so the clicked row's position inside the
						// container is the attachment's index. Tapping the title passes true to
						// download and open the file, while the icon passes false.
						View parent = (View)v.getParent();
						int index = (( ViewGroup)parent.getParent()).indexOfChild(parent);
						intiFileDownloadAndView(true, index, model.getCmpltdAttach());
					}
				});
				downloadImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View parent = (View)v.getParent();
						int index = (( ViewGroup)parent.getParent()).indexOfChild(parent);
						intiFileDownloadAndView(false, index, model.getCmpltdAttach());
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 16, 0, 16);

				((LinearLayout)view(8)).addView(inflaterView, params);
			}
		}else {
			//hide inflater
			view(9).setVisibility(View.GONE);
			((LinearLayout)view(8)).setVisibility(View.GONE);
		}


	}

	/**
	 * position must be a valid index into attachments. Only attachments whose type is "c" supply a
	 * URL; for any other type nothing happens. A null entry shows the "unable to download" toast.
	 */
	private void intiFileDownloadAndView(boolean downloadAndOpen,final int position, final List<AdhocAttachment> attachments) {

		if(attachments != null && attachments.size()>0) {

			final AdhocAttachment attachment = attachments.get(position);
			if(attachment != null) {
				String fileUrl = null;
				if ("c".equals(attachment.getT())) {
					fileUrl = attachment.getUrl();
				}

				if (fileUrl != null) {
					// The downloadAndOpen flag and the "is downloading" text are passed on to
					// DownloadUtil, and a matching toast names the file.
					DownloadUtil.initDownload(activity,
							fileUrl, attachment.getAttchName(), bootstrapApplication.getResources().getString(R.string.is_downloading), downloadAndOpen);
					Toast.makeText(bootstrapApplication, attachment.getAttchName() + " " + bootstrapApplication.getResources().getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
				}

			}else {
				Toast.makeText(bootstrapApplication, bootstrapApplication.getResources().getString(R.string.unable_to_download), Toast.LENGTH_SHORT).show();
			}

		}
	}


	/**
	 * Verified shows a filled accent wrapper with a white label. Unverified shows an outlined
	 * wrapper with an accent label on the selectable background.
	 */
	private void setVerifiedStatus(boolean verified){

		if (verified){
			view(3).setBackgroundResource(R.drawable.border_corner_filled_accent);
			((AppCompatTextView)view(4)).setText(label_verified);
			((AppCompatTextView)view(4)).setTextColor(colorWhite);
		}else {
			view(3).setBackgroundResource(R.drawable.round_corner_stroke_accent);
			((AppCompatTextView)view(4)).setText(label_verify);
			((AppCompatTextView)view(4)).setTextColor(colorAccent);
			view(4).setBackgroundResource(outValue.resourceId);
		}
	}


	/**
	 * Shows a non-cancelable remark editor that is pre-filled with the current remark. The dialog
	 * is built from the root view's context because the adapter holds only the application.
	 */
	private void showAlert(View view , final StudentModel model){
		LayoutInflater inflater = LayoutInflater.from(view.getRootView().getContext());
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getRootView().getContext());
		alertDialogBuilder.setTitle(bootstrapApplication.getResources().getString(R.string.add_remarks));
		alertDialogBuilder.setCancelable(false);
		View promptsView = inflater.inflate(R.layout.edittext_dialog_layout, null);
		alertDialogBuilder.setView(promptsView);

		final EditText remarkEditText = (EditText) promptsView
				.findViewById(R.id.remarkEditText);
		if (model != null  && model.getRmrk() != null){
			remarkEditText.setText(model.getRmrk());
		}
		alertDialogBuilder
				.setPositiveButton(bootstrapApplication.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogBox, int id) {
								// A non-empty remark is saved into the model, and the row shows
								// its text on the next bind.
								if(remarkEditText.getText().toString().length()>0){
									model.setRmrk(remarkEditText.getText().toString());
									((TextView)view(7)).setPaintFlags(((TextView)view(7)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
									dialogBox.cancel();
								}else {
									Toast.makeText(bootstrapApplication,
											bootstrapApplication.getResources().getString(R.string.plz_enter_remark),
											Toast.LENGTH_SHORT).show();
									// Empty input shows a toast and opens a fresh dialog, because
									// pressing the button has already dismissed this one.
									showAlert(view, model);

								}


							}
						})
				.setNegativeButton(bootstrapApplication.getResources().getString(R.string.alertcancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();


							}
						});

		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}


	/**
	 * Shows the answer as read-only text: the EditText cannot take focus and has no hint, and OK
	 * only closes the dialog.
	 */
	private void showAnswerDialog(View view , final StudentModel model){
		LayoutInflater inflater = LayoutInflater.from(view.getRootView().getContext());
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getRootView().getContext());
		alertDialogBuilder.setTitle(bootstrapApplication.getResources().getString(R.string.view_answer));
		alertDialogBuilder.setCancelable(false);
		View promptsView = inflater.inflate(R.layout.view_assingnment_ans_layout, null);
		alertDialogBuilder.setView(promptsView);

		final EditText remarkEditText = (EditText) promptsView
				.findViewById(R.id.viewAsignmentAns);
		remarkEditText.setHint(null);
		remarkEditText.setFocusable(false);
		if (model != null  && model.getAns() != null){
			remarkEditText.setText(model.getAns());
		}
		alertDialogBuilder
				.setPositiveButton(bootstrapApplication.getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogBox, int id) {
								dialogBox.cancel();
							}
						});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
