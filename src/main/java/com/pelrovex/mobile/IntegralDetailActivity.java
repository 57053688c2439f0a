/*
 * Shows one points-exchange product on two tabs chosen by a radio group: a detail view and a text
 * description. Each tab's data is fetched once from the score endpoint and then cached in a field.
 * loadDetail and loadDescription both start from hideViews. They then either show the cached model
 * or send a request whose callback fills the model and shows it only if that tab is still checked.
 * showDetail also builds the quantity dialog that the exchange button opens, capping the choices
 * at the smaller of total and remaining stock.
 */
package com.pelrovex.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrovex.mobile.util.ApiClient;
import com.pelrovex.mobile.util.ApiUrls;
import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.mobile.datamodel.UserInfo;
import com.pelrovex.mobile.util.ResponseCallback;
import com.kit.common.image.ImageConfig;
import com.kit.common.image.ImageLoader;
import com.kit.common.image.ImageLoaderImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class IntegralDetailActivity extends BaseActivity {
	LinearLayout detailLayout;

	ProgressBar progressBar;
	Button retryButton;

	String productId;
	/**
	 * Chosen quantity, kept as text; each dialog pick sets it to which + 1.
	 */
	String defaultQuantity = "1";
	/**
	 * Null until the score_detail request succeeds; once set, later loadDetail calls show it
	 * without sending a new request.
	 */
	com.pelrovex.mobile.datamodel.ProductDetail productDetail;

	private LinearLayout userInfoLayout;
	private TextView userNameText, nameText;
	private TextView descText, scoreText;
	private ImageView productImage;

	private ImageLoader imageLoader;
	private int screenWidth, imageHeight;

	/**
	 * Cached the same way as productDetail, but filled by the score_description request.
	 */
	com.pelrovex.mobile.datamodel.ProductDescription productDescription;
	Button exchangeButton;
	/**
	 * Built by showDetail only when at least one quantity can be chosen; stays null until then.
	 */
	AlertDialog dialog;
	ScrollView descriptionScroll;
	private TextView descriptionText;

	private RadioGroup radioGroup;
	RadioButton radioButtonFirst, radioButtonSecond;

	private Button actionButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_detail);
		ImageConfig imageConfig = ApiUrls.createImageConfig(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Multiplying and dividing by 500 leaves the width unchanged, so the image area is square:
		// a 1080 px wide screen gives 1080 x 1080.
		imageHeight = screenWidth * 500 / 500;
		imageLoader = new ImageLoaderImpl(this, screenWidth, imageHeight);
		// The placeholder is scaled to the same square size, so the view keeps its size when the
		// real image replaces it.
		Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.image_empty), screenWidth, imageHeight, false);
		imageLoader.setLoadingBitmap(bitmap);
		imageLoader.setImageConfig(imageConfig);

		Intent intent = getIntent();
		// Sent as productid in both requests; null if the launching intent lacks this extra.
		productId = intent.getStringExtra("积分兑换项");
		initViews();
	}

	public void initViews() {
		userInfoLayout = (LinearLayout) findViewById(R.id.userInfoLayout);
		// The user row is shown only for a logged-in session; otherwise it keeps the visibility
		// set in the layout.
		if (SessionManager.isLoggedIn(getApplicationContext())) {
			userInfoLayout.setVisibility(View.VISIBLE);
			userNameText = (TextView) findViewById(R.id.userNameText);
			UserInfo userInfo = SessionManager.getUser(getApplicationContext());
			if (userInfo != null) {
				userNameText.setText(userInfo.userName);
			}
		}

		nameText = (TextView) findViewById(R.id.nameText);
		productImage = (ImageView) findViewById(R.id.productImage);
		scoreText = (TextView) findViewById(R.id.scoreText);
		descText = (TextView) findViewById(R.id.descText);
		exchangeButton = (Button) findViewById(R.id.exchangeButton);
		exchangeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before showDetail has built a dialog, or when stock is zero, the click does
				// nothing.
				if (dialog != null) {
					dialog.show();
				}
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		detailLayout = (LinearLayout) findViewById(R.id.detailLayout);

		retryButton = (Button) findViewById(R.id.retryButton);
		retryButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry re-runs loadDetail whichever tab is checked.
				loadDetail();
			}
		});
		descriptionScroll = (ScrollView) findViewById(R.id.descriptionScroll);
		descriptionText = (TextView) findViewById(R.id.descriptionText);

		radioButtonFirst = (RadioButton) findViewById(R.id.radioButtonFirst);
		radioButtonSecond = (RadioButton) findViewById(R.id.radioButtonSecond);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching tabs does not refetch a model that is already cached; each
						// load method then shows the cached copy directly.
						if (checkedId == radioButtonFirst.getId()) {
							loadDetail();
						} else if (checkedId == radioButtonSecond.getId()) {
							loadDescription();
						}
					}
				});

		TextView backView = (TextView) findViewById(R.id.detailBackView);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts the first detail fetch; its callback shows the result only if radioButtonFirst is
		// checked at that moment.
		loadDetail();

		actionButton = (Button) findViewById(R.id.actionButton);
		actionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "跳转到积分兑换说明...",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Clears every state view so each load starts from a blank area; the caller then turns on the
	 * one view it needs.
	 */
	private void hideViews() {
		progressBar.setVisibility(View.GONE);
		detailLayout.setVisibility(View.GONE);
		descriptionScroll.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
	}

	final void loadDetail() {
		hideViews();
		// While the cache is null, every call sends a new request; only a successful reply fills
		// it.
		if (productDetail == null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "score_detail");
			map.put("productid", productId);
			progressBar.setVisibility(View.VISIBLE);
			ApiClient.request(getApplicationContext(), ApiUrls.SCORE_URL, map,
					new ResponseCallback() {
						@Override
						public void onResult(int status, String message, String result) {
							progressBar.setVisibility(View.GONE);
							if (status == 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									int resultCode = jsonObject
											.getInt("result_code");
									// result_code 1 means success, and the first element of the
									// data array becomes the model.
									if (resultCode == 1) {
										productDetail = new com.pelrovex.mobile.datamodel.ProductDetail(
												jsonObject.getJSONArray("data")
														.getJSONObject(0));
										// Guards against a late reply: if the user switched to the
										// description tab meanwhile, the detail is cached but not
										// shown.
										if (radioButtonFirst.isChecked())
											showDetail();
									} else {
										Toast.makeText(getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_SHORT).show();
										retryButton.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									// A missing key or malformed body ends here and offers retry
									// instead of crashing.
									e.printStackTrace();
									retryButton.setVisibility(View.VISIBLE);
								}
							} else {
								// Transport or server failure: the message is toasted only if it
								// has text, and retry is shown either way.
								if (message != null && message.length() > 0) {
									Toast.makeText(getApplicationContext(),
											message, Toast.LENGTH_SHORT).show();
								}
								retryButton.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			progressBar.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			showDetail();
		}
	}

	final void loadDescription() {
		hideViews();
		// Mirrors loadDetail with action score_description and the description cache.
		if (productDescription == null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "score_description");
			map.put("productid", productId);
			progressBar.setVisibility(View.VISIBLE);
			ApiClient.request(getApplicationContext(), ApiUrls.SCORE_URL, map,
					new ResponseCallback() {

						@Override
						public void onResult(int status, String message, String result) {
							progressBar.setVisibility(View.GONE);
							if (status == 0) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									int resultCode = jsonObject
											.getInt("result_code");
									if (resultCode == 1) {
										productDescription = new com.pelrovex.mobile.datamodel.ProductDescription(
												jsonObject.getJSONArray("data")
														.getJSONObject(0));
										// Shown only if the description tab is still checked when
										// the reply arrives.
										if (radioButtonSecond.isChecked())
											showDescription();
									} else {
										Toast.makeText(getApplicationContext(),
												jsonObject.getString("msg"),
												Toast.LENGTH_SHORT).show();
										retryButton.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									retryButton.setVisibility(View.VISIBLE);
								}
							} else {
								if (message != null && message.length() > 0) {
									Toast.makeText(getApplicationContext(),
											message, Toast.LENGTH_SHORT).show();
								}
								retryButton.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			progressBar.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			showDescription();
		}
	}

	final void showDescription() {
		// Empty or null content counts as no description: the model's message is toasted and retry
		// is offered instead.
		if (!TextUtils.isEmpty(productDescription.content)) {
			descriptionScroll.setVisibility(View.VISIBLE);
			descriptionText.setText(productDescription.content);
		} else {
			Toast.makeText(getApplicationContext(), productDescription.message,
					Toast.LENGTH_SHORT).show();
			descriptionScroll.setVisibility(View.GONE);
			retryButton.setVisibility(View.VISIBLE);
		}
	}

	final void showDetail() {
		detailLayout.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		nameText.setText(productDetail.name);
		imageLoader.loadImage(productDetail.imageUrl, productImage);
		scoreText.setText(productDetail.score);
		descText.setText(productDetail.description);

		// total and remain arrive as strings; parseInt throws NumberFormatException on anything
		// but a decimal integer.
		String total = productDetail.total;
		String remain = productDetail.remain;
		int number_total, number_remain;
		String[] items;
		number_total = Integer.parseInt(total);
		number_remain = Integer.parseInt(remain);

		// Choices are capped by the smaller value: total 10 and remain 3 give count 3, so the
		// items are "1", "2" and "3". A negative count would make the array allocation throw.
		int count = number_total > number_remain ? number_remain : number_total;
		items = new String[count];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(i + 1);
		}
		if (items.length > 0) {
			dialog = new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is zero-based, so picking the second row (which 1) sets the
							// quantity to "2".
							defaultQuantity = String.valueOf(which + 1);
							exchangeButton.setText("选择兑换数量：" + defaultQuantity
									+ "份");
						}
					}).create();
			// A freshly built dialog sets the button label back to one portion.
			exchangeButton.setText("选择兑换数量：1份");
		} else {
			// With count 0 the button shows the sold-out text and stops taking clicks, so no
			// dialog is built.
			exchangeButton.setText(R.string.label_sold_out);
			exchangeButton.setClickable(false);
		}
	}
}
