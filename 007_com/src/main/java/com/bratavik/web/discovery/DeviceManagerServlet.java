/*
 * Handles device-manager requests for one probe. It first gathers the device fields from request
 * parameters into a MediationData. Then it either performs an add, modify, delete or device-type
 * update through the action proxy and replies with the boolean result inside a response element,
 * or, when no action is given, returns mediation text. Plain text fields default to empty strings,
 * and the functions list and the other-properties string are parsed by the public helpers below.
 * Proxy failures are logged and reported as false.
 */
package com.bratavik.web.discovery;

import com.bratavik.common.discovery.MediationData;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.discovery.MediationProxy;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * DeviceManagerServlet handles http requests from the device manager page.
 * 
 */
public class DeviceManagerServlet extends LaszloServlet {

	private static final Logger _logger = Logger.getLogger(DeviceManagerServlet.class.getName());

	@Override
	public void process(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		// probeID is required on every request, even one that only reads the shared mediation
		// text. A missing or non-numeric value throws before any output is written.
		long probeId = Long.parseLong(request.getParameter("probeID"));
		PrintWriter out = response.getWriter();
		String responseText = "<response>";
		String sysModel = null;
		String vendor = null;
		String deviceType = null;
		String sysObjectId = null;
		String sysObjectDescr = null;
		Map properties = null;
		List categories = null;
		String device = request.getParameter("device");
		String action = request.getParameter("action");
		sysObjectId = setValue(request.getParameter("sysObjectIdValue"));
		deviceType = setValue(request.getParameter("deviceType"));
		String mCategories = request.getParameter("functions");
		sysModel = setValue(request.getParameter("sysModel"));
		vendor = setValue(request.getParameter("vendor"));
		sysObjectDescr = setValue(request.getParameter("sysObjectDescr"));
		String sProperties = request.getParameter("otherProperties");
		String sysDescrOld = setValue(request.getParameter("oldSysDescr"));
		// Functions come as a comma list, so a,b gives [a, b]. Properties stay null when the
		// string is absent or empty.
		categories = getFunctions(mCategories);
		if (sProperties != null && sProperties.length() > 0) {
			String[] properties2 = changeProperty(sProperties);
			properties = getOtherProperties(properties2);
		}

		// Two constructor arguments are fixed here as an empty string and null, whatever the
		// request holds.
		MediationData mediationData = new MediationData(sysObjectId, deviceType, categories, sysModel, vendor, "", null, sysObjectDescr, properties);

		// Actions are tested one after another, but because they are distinct strings at most one
		// runs. An unknown action produces an empty response element; a successful add yields
		// <response>true</response>.
		if ("add".equals(action)) {
			boolean addresult = addMediation2(mediationData, probeId);
			responseText += addresult;
		}
		if ("modify".equals(action)) {
			boolean modifyresult = modifyMediation2(mediationData, sysObjectId, sysObjectDescr, sysDescrOld, probeId);
			responseText += modifyresult;
		}
		if ("delete".equals(action)) {
			boolean delresult = deleteMediation2(sysObjectId, sysObjectDescr, probeId);
			responseText += delresult;
		}
		if ("updateDevice".equals(action)) {
			boolean updresult = false;
			try {
				updresult = ActionProxy.getInstance().updateDeviceType(probeId, mediationData, sysObjectId, sysObjectDescr);
			} catch (Exception e) {
				_logger.error("updateDeviceType", e);
			}

			responseText += updresult;
		}
		responseText += "</response>";
		// Any action, known or not, ends the request here.
		if (action != null) {
			out.println(responseText);
			out.flush();
			return;
		}
		// Without an action, device=mediation returns the shared mediation text. Any other device
		// value returns the probe's extension mediation text.
		if ("mediation".equals(device)) {
			out.println(MediationProxy.getInstance().getMediationText());
			out.flush();
			return;
		}

		String mediationData2 = null;
		try {
			mediationData2 = ActionProxy.getInstance().getExtMediationText(probeId);
		} catch (Exception e) {
			_logger.error("get extension mediation", e);
		}
		out.println(mediationData2);
		out.flush();

	}

	/**
	 * Change the format to get property and value
	 * 
	 * @param property
	 * @return String[]
	 */
	public String[] changeProperty(final String property) {
		// Splits on each comma, so a(1),b(2) gives [a(1), b(2)] for getOtherProperties.
		return property.split(",");
	}

	/**
	 * Get function list
	 * 
	 * @param mCategories
	 * @return List
	 */
	public List getFunctions(final String mCategories) {
		List plist = new ArrayList();
		if (mCategories != null) {
			// String.split drops trailing empty strings, so a,b, gives two entries, while an empty
			// string gives one empty entry. The subList over the full length copies every element.
			String pmCategories[] = mCategories.split(",");
			int size = pmCategories.length;
			plist.addAll(Arrays.asList(pmCategories).subList(0, size));
		}
		return plist;
	}

	/**
	 * Get property pair value
	 * 
	 * @param properties
	 * @return Map
	 * @see getKeyAndValue
	 */
	public Map getOtherProperties(final String properties[]) {
		Map result = new HashMap();
		// A later entry with the same key replaces an earlier one.
		for (String s : properties) {
			String[] r = getKeyAndValue(s);
			result.put(r[0], r[1]);
		}
		return result;
	}

	/**
	 * Change the format to get property and value (key,value)
	 * 
	 * @param line
	 * @return String[]
	 */
	public String[] getKeyAndValue(final String line) {
		// For an entry shaped key(value), the part after ( still ends in the closing parenthesis,
		// which the next line drops. For example, speed(100) gives speed and 100.
		String[] keyAndValue = StringUtil.split(line, "(");
		keyAndValue[1] = keyAndValue[1].substring(0, keyAndValue[1].length() - 1);
		return keyAndValue;
	}

	/**
	 * Modify the null value of other property
	 * 
	 * @param param
	 * @return String
	 */
	public String setValue(final String param) {
		// Null becomes the empty string, so later comparisons, such as the description check in
		// modifyMediation2, never see null.
		String value = param;
		if (param == null)
			value = "";
		return value;
	}

	/**
	 * Add new mediation
	 * 
	 * @param mediationData
	 * @param probeId
	 * @return boolean
	 */
	private boolean addMediation2(final MediationData mediationData, final long probeId) {
		// False covers both a refused add and an exception from the proxy.
		boolean result = false;
		try {
			result = ActionProxy.getInstance().addMediation(probeId, mediationData);
		} catch (Exception e) {
			_logger.error("addMediation", e);
		}
		return result;
	}

	/**
	 * Delete mediation object
	 * 
	 * @param sysObjectId
	 * @param sysDescr
	 * @param probeId
	 * @return boolean
	 */
	private boolean deleteMediation2(final String sysObjectId, final String sysDescr, final long probeId) {
		boolean result = false;
		try {
			result = ActionProxy.getInstance().deleteMediation(probeId, sysObjectId, sysDescr);
		} catch (Exception e) {
			_logger.error("deleteMediation", e);
		}
		return result;
	}

	/**
	 * Modify mediation parameter
	 * 
	 * @param mediationData
	 * @param sysObjectId
	 * @param sysDescrNew
	 * @param sysDescrOld
	 * @param probeId
	 * @return boolean
	 */
	private boolean modifyMediation2(final MediationData mediationData, final String sysObjectId, final String sysDescrNew, final String sysDescrOld, final long probeId) {
		boolean result = false;
		// With the description unchanged, compared ignoring case, the entry is updated in place.
		// Otherwise the new data is written first and the entry under the old description is then
		// deleted. The result is true only when both the modify and the delete succeed.
		if (sysDescrOld.equalsIgnoreCase(sysDescrNew)) {
			try {
				result = ActionProxy.getInstance().modifyMediation(probeId, mediationData);
			} catch (Exception e) {
				_logger.error("modifyMediation", e);
			}
		} else {
			try {
				boolean modresult = ActionProxy.getInstance().modifyMediation(probeId, mediationData);
				if (modresult) {
					result = ActionProxy.getInstance().deleteMediation(probeId, sysObjectId, sysDescrOld);
				}
			} catch (Exception e) {
				_logger.error("modifyMediation", e);
			}
		}
		return result;

	}
}
