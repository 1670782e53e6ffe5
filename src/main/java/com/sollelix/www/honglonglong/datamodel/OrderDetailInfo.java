/*
 * Detailed view of one need, extending NeedBasicInfo with project, contractor, location, payment,
 * up to six image slots and machine info, and deriving display text from the stored codes.
 * getStatusText refines the parent's label for status_action 4, while getPayTypeString and
 * getImageListInfo turn raw fields into a label and an image list.
 */
package com.sollelix.www.honglonglong.datamodel;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.dialog.multipicview.ImageData;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyNeedDetailView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailInfo extends NeedBasicInfo {
	public String project_id;
	public String project_name;
	public String need_num;
	public String pay_type;
	public String gc_num;
	public String gc_name;
	public double lat;
	public double lon;
	public int status;
	public String img1_path;
	public String img1_thumb_path;
	public String img2_path;
	public String img2_thumb_path;
	public String img3_path;
	public String img3_thumb_path;
	public String img4_path;
	public String img4_thumb_path;
	public String img5_path;
	public String img5_thumb_path;
	public String img6_path;
	public String img6_thumb_path;
	public List<OfferMoneyNeedDetailView> machine_info;
	public String fail_reason;
	public int show_phone;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getWork_condition() {
		return work_condition;
	}

	/**
	 * The literal sits on the left so a null pay_type falls through to the default; for example
	 * "4" yields "月结", while null, "" or "7" yield "其他".
	 */
	public String getPayTypeString() {
		String payTypeString = "其他";
		if ("1".equals(pay_type)) {
			payTypeString = "日结";
		} else if ("2".equals(pay_type)) {
			payTypeString = "周结";
		} else if ("3".equals(pay_type)) {
			payTypeString = "半月结";
		} else if ("4".equals(pay_type)) {
			payTypeString = "月结";
		} else if ("5".equals(pay_type)) {
			payTypeString = "季结";
		} else if ("6".equals(pay_type)) {
			payTypeString = "完工结";
		}
		return payTypeString;
	}

	@Override
	public String getStatusText() {
		// A null or empty fail_reason gives "未被工程方选择" and any other text gives "被工程方取消"; every
		// other code goes to the parent mapping.
		if (status_action == 4) {
			if (StringExt.isNullOrEmpty(fail_reason)) {
				return "未被工程方选择";
			} else {
				return "被工程方取消";
			}
		}
		return super.getStatusText();
	}

	/**
	 * 获取上传得图片list
	 */
	public List<ImageData> getImageListInfo() {
		// Walks slots 1 to 6 in order and adds a slot only when both its full path and its
		// thumbnail are non-empty, so if only slots 2 and 5 are filled the list holds two entries
		// in that order; with none filled it returns an empty list, never null.
		List<ImageData> listData = new ArrayList();
		if (!StringExt.isNullOrEmpty(img1_path) && !StringExt.isNullOrEmpty(img1_thumb_path)) {
			ImageData data = new ImageData();
			data.img_path = img1_path;
			data.img_thumb_path = img1_thumb_path;
			listData.add(data);
		}


		if (!StringExt.isNullOrEmpty(img2_path) && !StringExt.isNullOrEmpty(img2_thumb_path)) {
			ImageData data = new ImageData();
			data.img_path = img2_path;
			data.img_thumb_path = img2_thumb_path;
			listData.add(data);
		}


		if (!StringExt.isNullOrEmpty(img3_path) && !StringExt.isNullOrEmpty(img3_thumb_path)) {
			ImageData data = new ImageData();
			data.img_path = img3_path;
			data.img_thumb_path = img3_thumb_path;
			listData.add(data);
		}


		if (!StringExt.isNullOrEmpty(img4_path) && !StringExt.isNullOrEmpty(img4_thumb_path)) {
			ImageData data = new ImageData();
			data.img_path = img4_path;
			data.img_thumb_path = img4_thumb_path;
			listData.add(data);
		}


		if (!StringExt.isNullOrEmpty(img5_path) && !StringExt.isNullOrEmpty(img5_thumb_path)) {
			ImageData data = new ImageData();
			data.img_path = img5_path;
			data.img_thumb_path = img5_thumb_path;
			listData.add(data);
		}


		if (!StringExt.isNullOrEmpty(img6_path) && !StringExt.isNullOrEmpty(img6_thumb_path)) {
			ImageData data = new ImageData();
			data.img_path = img6_path;
			data.img_thumb_path = img6_thumb_path;
			listData.add(data);
		}

		return listData;
	}
}
