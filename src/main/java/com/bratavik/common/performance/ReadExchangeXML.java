/*
 * Reads exchange.xml with dom4j and turns it into lookup maps and monitoring descriptors. The
 * constructor parses service families into name, number, show-name and description maps. It then
 * loads the AllConfigs section into the static config maps, reads the GeneralService section, and
 * fetches the constant name-to-id map from the local MBean server or MonitorBroker. Only after all
 * of that does it build a ServiceNameElement and ServiceElement for each service and put each pair
 * into the map from MonitorHelper.getServiceLocalName(), because those builders read the static
 * config maps and the id map. ReadExchange2007XML calls the public static helpers with its own
 * maps, so their use of the static configs relies on a ReadExchangeXML having loaded first.
 */
package com.bratavik.common.performance;

import com.bratavik.common.performance.QueryParameterElement;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.HeadlessDimension;
import com.bratavik.mainframe.performance.MetricsElement;
import com.bratavik.mainframe.performance.MonitorBroker;
import com.bratavik.mainframe.performance.ServiceElement;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * read exchange.xml configuration file
 */
public class ReadExchangeXML implements IReadExchangeXML
{
	/**
	 * Attribute names read from each MetricConfig parameter; loadMetricConfig also uses them as
	 * keys of the per-parameter map, and createQueryParameter reads those keys back by their
	 * literal text.
	 */
	private static String METRIC_NAME = "name";

	private static String METRIC_INPUT = "input";

	private static String METRIC_IS_VISIBLE = "isVisible";

	private static String METRIC_VALIDATION = "validation";

	private static String METRIC_UNIT = "unit";

	private static String METRIC_VALUE = "value";

	private static String METRIC_LINE = "line";

	/**
	 * Separator placed between family number and service name in the keys of
	 * _allServiceNameElement.
	 */
	private static String UNDERLINE = "_"; // underline

	private HashMap _allServiceFamilyNum2serviceFamilyName = new HashMap(); //all serviceFamilyNum to serviceFamilyName

	private HashMap _commonServiceFamilyNum2serviceFamilyName = new HashMap(); //common serviceFamilyNum to serviceFamilyName

	private HashMap _allServiceFamilyName2serviceFamilyNum = new HashMap(); //all serviceFamilyName to serviceFamilyNum

	private HashMap _allName2showName = new HashMap(); //all service family name and service name to show name

	private HashMap _allServiceName2serviceDescription = new HashMap(); // all serviceName to serviceDescription 
	
	private HashMap _allCommonServiceName2serviceDescription = new HashMap(); // all common serviceName to serviceDescription 
	
	/**
	 * These config maps are static, so they are shared by every instance and by
	 * ReadExchange2007XML. Each load clears a map before filling it again.
	 */
	private static HashMap _commonConfig2value = new HashMap(); //common config to value
	
	private static HashMap _metricConfig2value = new HashMap(); //metric config to value

	private static HashMap _serviceStateMetricConfig2value = new HashMap(); //service state metric config to value

	private static HashMap _thresholdConfig2value = new HashMap(); //threshold config to value

	private static HashMap _serviceStateThresholdConfig2value = new HashMap(); //service state threshold config to value	
	
	/**
	 * Service name to trimmed description for the GeneralService section, filled by
	 * setGeneralService; only its keys are used when building elements.
	 */
	private HashMap _generalServiceName2description = new HashMap();
	
	/**
	 * Key "familyNum_serviceName" to its ServiceNameElement, filled by setServiceMap and
	 * setGeneralServiceToServiceMap and read by getServiceNameElement.
	 */
	private HashMap _allServiceNameElement = new HashMap();
	
	/**
	 * The raw AllConfigs element, kept so getAllConfigs can return it after loading.
	 */
	private Element _allConfigs;
    
    /**
     * Constant name to Integer id, used by createThresholds to resolve configName; it is static
     * and replaced on each load, so the last instance built decides its content.
     */
    private static Map _constantNameToId;
	
    private final Logger _log = Logger.getLogger(ReadExchangeXML.class.getName());
    
	/**
     * Loads exchange.xml from the given directory, falling back to the server config path
     */
	public ReadExchangeXML(String configDir)
	{		
		// Any failure in this block, such as a missing file, a missing attribute or a non-numeric
		// length, is logged and stops the rest of loading, leaving the maps holding whatever was
		// filled so far.
		try
		{	
            String filePath = configDir + "exchange.xml";
            
            File file = new File(filePath);
            
			// configDir is joined to the file name without a separator, so it must already end
			// with one; the fallback is taken only when the first path does not exist.
			if (!file.exists())
			{		
				configDir = MonitorBroker.getServerConfigPath();
				filePath = configDir + "exchange.xml";
			}	
						
			SAXReader reader = new SAXReader();
			FileInputStream fis = new FileInputStream(filePath);
			Document document = reader.read(fis);
			fis.close();
				
			Element root = document.getRootElement();
			
			List serviceFamilies = root.elements("ServiceFamily");
				
			// Families are loaded first because setServiceMap later walks the maps they fill.
			loadServiceFamilies(serviceFamilies);
			
			Element allConfigs = root.element("AllConfigs");
			
			_allConfigs = allConfigs;
			
			// Must run before setServiceMap and setGeneralServiceToServiceMap, whose element
			// builders read the static config maps.
			loadAllConfigs(allConfigs);
			
			//load general service
			Element generalService = root.element("GeneralService");
			// Records show names and descriptions of general services; their ServiceNameElements
			// are built later, with the service-state configs.
			setGeneralService(generalService, _allName2showName, _generalServiceName2description);
           
            //if run on server side
            if (AppUtil.isServerSide())
            {
                // Takes the first MBean server registered in this JVM; with none, get(0) throws
                // and loading stops in the catch below.
                MBeanServer mBeanServer = MBeanServerFactory.findMBeanServer(null).get(0);
                _constantNameToId = (Map)mBeanServer.getAttribute(PMDBMonitorProviderMBean.OBJECT_NAME, "ConstantNameToId");    
            }
            //if run on client side            
            else
            {                
                _constantNameToId = MonitorBroker.getConstantNameToId();
            }
            
			//set all ServiceNameElement for the MonitorBroker
            MonitorHelper.getServiceLocalName();
			
            // Needs _constantNameToId set above, since every threshold built here resolves its
            // configName through it.
            setServiceMap(_allServiceName2serviceDescription, _allServiceFamilyNum2serviceFamilyName, _allServiceNameElement, _allName2showName);
			
			//set general service to all ServiceNameElement for the MonitorBroker
            setGeneralServiceToServiceMap(generalService, _generalServiceName2description, _allName2showName, _allServiceNameElement);
		}
		catch(Exception e)
		{
			_log.error("read exchange.xml error", e);
		}	
	}
	
	/**
	 * For each general service, builds a ServiceNameElement under the family name and number taken
	 * from the GeneralService element's own attributes, stores it under "num_service", and pairs
	 * it with a ServiceElement built from the service-state metric and threshold configs rather
	 * than the regular ones. Only the keys of the description map are used.
	 */
	public static void setGeneralServiceToServiceMap(Element generalService, HashMap _generalServiceName2description,
															HashMap allName2showName, HashMap allServiceNameElement)
	{		
		Map serviceLocalName = MonitorHelper.getServiceLocalName();
			
		Set serviceNameSet = _generalServiceName2description.keySet();
					
		Iterator it = serviceNameSet.iterator();
				
		while (it.hasNext())
		{
			String serviceName = it.next().toString();
			
			//get service family name
			String serviceFamilyName = generalService.attributeValue("name");
			
			String serviceFamilyNum = generalService.attributeValue("num");
					
			ServiceNameElement serviceNameElement = createServiceNameElement(serviceFamilyName, serviceName, allName2showName);
						
			String servieNameKey = serviceFamilyNum + UNDERLINE + serviceName;
						
			allServiceNameElement.put(servieNameKey, serviceNameElement);
						
			//create serviceElement
			ServiceElement serviceElement = createServiceElement(serviceName, _serviceStateMetricConfig2value, _serviceStateThresholdConfig2value);
						
			//put value into serviceLocalName
			serviceLocalName.put(serviceNameElement, serviceElement);
		}		
	}

	
	/**
	 * Stores each service's show name untrimmed and its description trimmed; a service without a
	 * name or description attribute throws at trim.
	 */
	public static void setGeneralService(Element generalService, HashMap allName2showName, HashMap generalServiceName2description)
	{
		List<Element> services = generalService.elements("service");
				
		for (int i = 0; i < services.size(); i ++ )
		{
			Element oneService = services.get(i);
					
			String serviceName = oneService.attributeValue("name").trim();
							
			String description = oneService.attributeValue("description").trim();
						
			allName2showName.put(serviceName, oneService.attributeValue("showName"));
						
			generalServiceName2description.put(serviceName, description);
		}
	}
	

	/**
	 * All five sections must be present: a missing one gives null and the load that follows
	 * throws.
	 */
	private void loadAllConfigs(Element allConfig)
	{
		Element commonConfig = allConfig.element("CommonConfig");
		
		Element metricConfig = allConfig.element("MetricConfig");
		
		Element serviceStateMetricConfig = allConfig.element("ServiceStateMetricConfig");
		
		Element thresholdConfig = allConfig.element("ThresholdConfig");
		
		Element serviceStateThresholdConfig = allConfig.element("ServiceStateThresholdConfig");
		
		loadCommonConfig(commonConfig);
		
		loadMetricConfig(metricConfig, _metricConfig2value);
		
		loadMetricConfig(serviceStateMetricConfig, _serviceStateMetricConfig2value);
		
		loadThresholdConfig(thresholdConfig, _thresholdConfig2value);
		
		loadThresholdConfig(serviceStateThresholdConfig, _serviceStateThresholdConfig2value);
	}
	
	
	private void loadCommonConfig(Element commonConfig)
	{	
		loadParameters(commonConfig, _commonConfig2value);
	}
	
	/**
	 * Replaces config2value with parameter name to trimmed element text; a repeated name keeps the
	 * last value. Clearing first matters because the target maps are static and shared across
	 * loads.
	 */
	private void loadParameters(Element oneConfig, HashMap config2value)
	{
		config2value.clear();
		
		List<Element> parameters = oneConfig.elements("parameter");
		
		for (int i=0; i<parameters.size(); i++)
		{
			Element oneParameter = parameters.get(i);
			
			String name = oneParameter.attributeValue("name").trim();
			
			String value = oneParameter.getText().trim();
			
			config2value.put(name, value);
		}			
	}
	
	/**
	 * Builds, for each parameter, a map of its seven attributes and stores it under its "line"
	 * attribute, so a repeated line value replaces the earlier parameter. createQueryParameters
	 * later looks these up by "1", "2" and so on.
	 */
	private void loadMetricConfig(Element metricConfig, HashMap config2value)
	{		
		config2value.clear();
		
		List<Element> parameters = metricConfig.elements("parameter");
		
		for (int i=0; i<parameters.size(); i++)
		{
			Element oneParameter = parameters.get(i);
			
			String metricName = oneParameter.attributeValue(METRIC_NAME).trim();
			
			String metricInput = oneParameter.attributeValue(METRIC_INPUT).trim();
			
			String metricIsVisible = oneParameter.attributeValue(METRIC_IS_VISIBLE).trim();
			
			String metricValidation = oneParameter.attributeValue(METRIC_VALIDATION).trim();	
			
			String metricUnit = oneParameter.attributeValue(METRIC_UNIT).trim();
			
			String metricValue = oneParameter.attributeValue(METRIC_VALUE).trim();
			
			String metricLine = oneParameter.attributeValue(METRIC_LINE).trim();
						
			HashMap oneParameter2value = new HashMap();
			
			oneParameter2value.put(METRIC_NAME, metricName);
			
			oneParameter2value.put(METRIC_INPUT, metricInput);
			
			oneParameter2value.put(METRIC_IS_VISIBLE, metricIsVisible);
			
			oneParameter2value.put(METRIC_VALIDATION, metricValidation);
			
			oneParameter2value.put(METRIC_UNIT, metricUnit);
			
			oneParameter2value.put(METRIC_VALUE, metricValue);
			
			oneParameter2value.put(METRIC_LINE, metricLine);			
			
			config2value.put(metricLine, oneParameter2value);
		}
	}

	/**
	 * Threshold sections use the same flat name-to-text form as the common config;
	 * createThresholds reads keys such as configName, unit and isFix from it.
	 */
	private void loadThresholdConfig(Element thresholdConfig, HashMap config2value)
	{
		loadParameters(thresholdConfig, config2value);
	}
		

	/**
	 * For each ServiceFamily, records name and number in both directions plus the family show
	 * name, marks the family common when isCommon is "true" in any case, and hands its services to
	 * setOneServiceFamily keyed by the family number.
	 */
	private void loadServiceFamilies(List serviceFamilies)
	{
		for (int i = 0; i < serviceFamilies.size(); i ++ )
		{
			Element oneFamily = (Element)serviceFamilies.get(i);
			
			String isCommon = oneFamily.attributeValue("isCommon");
			
			String serviceFamilyName = oneFamily.attributeValue("name").trim();
			
			String serviceFamilyNum = oneFamily.attributeValue("num").trim();
			
			String showName = oneFamily.attributeValue("showName").trim();
			
			//put the family name and number into map
			_allServiceFamilyName2serviceFamilyNum.put(serviceFamilyName, serviceFamilyNum);
			
			_allServiceFamilyNum2serviceFamilyName.put(serviceFamilyNum, serviceFamilyName);
			
			_allName2showName.put(serviceFamilyName, showName);
			
			if ("true".equalsIgnoreCase(isCommon))
			{
				_commonServiceFamilyNum2serviceFamilyName.put(serviceFamilyNum, serviceFamilyName);
			}
						
			List<Element> services = oneFamily.elements("service");
						
			//put all services of one service family into the map '_allCommonServiceName2serviceDescription' and '_allServiceName2serviceDescription'
			setOneServiceFamily(services, serviceFamilyNum, _allName2showName, _allCommonServiceName2serviceDescription, _allServiceName2serviceDescription);
		}	
	}
	

	/**
	 * Get every services for one service family
	 * 
	 * @param services
	 * @param serviceFamilyNum
	 * @param allName2showName
	 * @param allCommonServiceName2serviceDescription
	 * @param allServiceName2serviceDescription
	 */
	public static void setOneServiceFamily(List services, String serviceFamilyNum, HashMap allName2showName,
			HashMap allCommonServiceName2serviceDescription, HashMap allServiceName2serviceDescription)
	{
		// Builds two maps of service name to description for this family, one of all services and
		// one of those with isCommon "true"; both are stored under the family number, so a
		// repeated number replaces the earlier family's services. A missing description is stored
		// as the string "null".
		HashMap eachServiceName2serviceDescription = new HashMap();
		
		HashMap commonEachServiceName2serviceDescription = new HashMap();
		
		for (int i = 0; i < services.size(); i ++ )
		{
			Element oneService = (Element)services.get(i);
			
			String serviceName = oneService.attributeValue("name").trim();
			
			allName2showName.put(serviceName, oneService.attributeValue("showName").trim());
			
			String description = oneService.attributeValue("description");
			
			if (description == null)
			{
				description = "null";
			}

			String isCommon = oneService.attributeValue("isCommon");
			
			if ("true".equalsIgnoreCase(isCommon))
			{
				commonEachServiceName2serviceDescription.put(serviceName, description);
			}
			
			eachServiceName2serviceDescription.put(serviceName, description);
		}
		
		//put common services into the map
		allCommonServiceName2serviceDescription.put(serviceFamilyNum, commonEachServiceName2serviceDescription);
		
		//put all services into the map
		allServiceName2serviceDescription.put(serviceFamilyNum, eachServiceName2serviceDescription);
	}
	
	
	/**
	 * Set all ServiceNameElement
	 */
	public static void setServiceMap(HashMap allServiceName2serviceDescription, HashMap allServiceFamilyNum2serviceFamilyName,
																HashMap allServiceNameElement, HashMap allName2showName)
	{				
		// Walks every family number and each service name in it; each service gets a
		// ServiceNameElement stored under "num_service" and a ServiceElement built from the
		// regular metric and threshold configs, and the pair goes into the service-local-name map.
		Map serviceLocalName = MonitorHelper.getServiceLocalName();
				
		Set serviceFamilySet = allServiceName2serviceDescription.keySet();
				
		Iterator serviceFamilyIterator = serviceFamilySet.iterator();
		
		while (serviceFamilyIterator.hasNext())
		{
			//get service family number
			String serviceFamilyNum = serviceFamilyIterator.next().toString().trim();
			
			// Each family number must have a name in allServiceFamilyNum2serviceFamilyName, or
			// toString on the null lookup throws.
			String serviceFamilyName = allServiceFamilyNum2serviceFamilyName.get(serviceFamilyNum).toString();
			
			//get service name set
			Set serviceNameSet = ((HashMap)allServiceName2serviceDescription.get(serviceFamilyNum)).keySet();			
				
			Iterator it = serviceNameSet.iterator();

			while (it.hasNext())
			{
				String serviceName = it.next().toString().trim();
				
				ServiceNameElement serviceNameElement = createServiceNameElement(serviceFamilyName, serviceName, allName2showName);

				String servieNameKey = serviceFamilyNum + UNDERLINE + serviceName;
				
				allServiceNameElement.put(servieNameKey, serviceNameElement);
				
				//create serviceElement
				ServiceElement serviceElement = createServiceElement(serviceName, _metricConfig2value, _thresholdConfig2value);

				//put value into serviceLocalName
				serviceLocalName.put(serviceNameElement, serviceElement);
			}
		}	
	}
	
	
	/**
	 * Category and community names come from the common config, so they are the same for every
	 * service; the show name is looked up by service name alone, so equal service names in
	 * different families share one show name.
	 */
	private static ServiceNameElement createServiceNameElement(String serviceFamilyName, String serviceName, HashMap allName2showName)
	{
		String categoryName = (String)_commonConfig2value.get("categoryName");
		
		String communityName = (String)_commonConfig2value.get("communityName");
		
		String showName = (String)allName2showName.get(serviceName);
		
		ServiceNameElement serviceNameElement = new ServiceNameElement(categoryName, communityName,
				serviceFamilyName, serviceName, showName);
		
		return serviceNameElement;
	}
	
	/**
	 * Flags and texts come from common config entries; each of these keys must be present, as
	 * toString on a missing one throws. A flag is true only for the text "true" in any case.
	 */
	private static ServiceElement createServiceElement(String serviceName, HashMap metricConfig2value, HashMap thresholdConfig2value)
	{
		//create metricsMap
		Map metricsMap = createMetricsMap(metricConfig2value, thresholdConfig2value);
		
		boolean isDisable = isTrue(_commonConfig2value.get("isDisable").toString());
		
		String value = _commonConfig2value.get("value").toString();
		
		boolean isPercentage = isTrue(_commonConfig2value.get("isPercentage").toString());
		
		boolean isSingleHost = isTrue(_commonConfig2value.get("isSingleHost").toString());
		
		String toolTip = _commonConfig2value.get("tooltip").toString();
		
		String defaultHost = _commonConfig2value.get("defaultHost").toString();
		
		boolean isGivenFullPara = isTrue(_commonConfig2value.get("isGivenFullPara").toString());
		
		boolean isWizard = isTrue(_commonConfig2value.get("isWizard").toString());
		
		ServiceElement serviceElement = new ServiceElement(serviceName, metricsMap, isDisable, value, isPercentage,
										isSingleHost, toolTip, defaultHost, isGivenFullPara, isWizard);
		
		return serviceElement;
	}
	
	/**
	 * The returned map holds exactly one entry, keyed by the common config's metricsName.
	 */
	private static Map createMetricsMap(HashMap metricConfig2value, HashMap thresholdConfig2value)
	{
		//create MetricsElement
		Map metricsMap = new HashMap();
		
		String metricsName = _commonConfig2value.get("metricsName").toString();
		
		MetricsElement metricsElement = createMetricsElement(metricsName, metricConfig2value, thresholdConfig2value);
		
		metricsMap.put(metricsName, metricsElement);
		
		return metricsMap;
	}

	private static MetricsElement createMetricsElement(String metricsName, HashMap metricConfig2value, HashMap thresholdConfig2value)
	{
		// The service id is the same "EXCHANGE_SERVER" constant for every service, narrowed to
		// short.
		short serviceId = MonitorHelper.getConstantId("EXCHANGE_SERVER").shortValue();
		
		//create QueryParameterElements
		List queryParameters = createQueryParameters(metricConfig2value);
		
		//create ThresholdConfigElements
		List thresholdConfigs = createThresholds(metricsName, serviceId, thresholdConfig2value);
		
		// length and width must be decimal integers, or Integer.valueOf throws; together they size
		// the HeadlessDimension.
		int length = Integer.valueOf(_commonConfig2value.get("length").toString());
		
		int width = Integer.valueOf(_commonConfig2value.get("width").toString());
		
		MetricsElement metricsElement = new MetricsElement(metricsName, serviceId,
				queryParameters, thresholdConfigs, new HeadlessDimension(length, width));
		
		return metricsElement;
	}

	private static List createQueryParameters(Map metricConfig2value)
	{
		List<QueryParameterElement> queryParameters = new ArrayList();
		
		for (int i=1; i<=metricConfig2value.size(); i++)
		{
			String key = String.valueOf(i);
			
			QueryParameterElement queryParameter = createQueryParameter(key, metricConfig2value);
			
			queryParameters.add(queryParameter);
		}
		
		return queryParameters;
	}
	
	/**
	 * Per-metric fields come from this parameter's own map, while isEnabled, isOptional,
	 * idPostfix, isLocalizable and tooltip come from the common config and match for every
	 * parameter.
	 */
	private static QueryParameterElement createQueryParameter(String i, Map metricConfig2value)
	{
		HashMap oneMetricConfig2value = (HashMap)metricConfig2value.get(i);
		
		String name = trimToNull(oneMetricConfig2value.get("name").toString());
		
		String input = trimToNull(oneMetricConfig2value.get("input").toString());
		
		boolean isEnabled = isTrue(_commonConfig2value.get("isEnabled").toString());
		
		boolean isVisible = isTrue(oneMetricConfig2value.get("isVisible").toString());
		
		boolean isOptional = isTrue(_commonConfig2value.get("isOptional").toString());
		
		String idPostfix = trimToNull(_commonConfig2value.get("idPostfix").toString());
		
		String validation = trimToNull(oneMetricConfig2value.get("validation").toString());
		
		String unit = trimToNull(oneMetricConfig2value.get("unit").toString());
		
		String value = trimToNull(oneMetricConfig2value.get("value").toString());
		
		//no values map for them
		List valuesMap = new ArrayList();
		
		boolean isLocalizable = isTrue(_commonConfig2value.get("isLocalizable").toString());
		
		String toolTip = trimToNull(_commonConfig2value.get("tooltip").toString());			
		
		QueryParameterElement element = new QueryParameterElement(name, input, isEnabled, isVisible,
				isOptional, idPostfix, validation, unit, value, valuesMap, isLocalizable, toolTip);
		
        return element;
    }
	
	/**
	 * Builds a one-element list holding a single ConfigThresholdElement from the flat threshold
	 * config; configId comes from looking configName up in _constantNameToId, and an unknown
	 * configName throws. value and tooltip come from the common config.
	 */
	private static List createThresholds(String thresholdName, short serviceId, Map thresholdConfig2value)
	{
		List<ConfigThresholdElement> thresholdConfigs = new ArrayList();
		
		String configName = thresholdConfig2value.get("configName").toString();
		
		int configId = ((Integer)_constantNameToId.get(configName)).intValue();
		
		String unit = trimToNull(thresholdConfig2value.get("unit").toString());
		
		boolean isFix = isTrue(thresholdConfig2value.get("isFix").toString());
		
		//no limits inside thresholds element
		List limits = new ArrayList();
		
		String condition = trimToNull(thresholdConfig2value.get("condition").toString());

		String localeCondition = trimToNull(thresholdConfig2value.get("localeCondition").toString());
		
		String value = trimToNull(_commonConfig2value.get("value").toString());
		
		boolean isNoThreshold = isTrue(thresholdConfig2value.get("isNoThreshold").toString());
		
		boolean isMulti = isTrue(thresholdConfig2value.get("isMulti").toString());
		
		String line = trimToNull(thresholdConfig2value.get("line").toString());
		
		String token = trimToNull(thresholdConfig2value.get("token").toString());
		
		String delimiter = trimToNull(thresholdConfig2value.get("delimiter").toString());
		
		String toolTip = trimToNull(_commonConfig2value.get("tooltip").toString());			

		ConfigThresholdElement element = new ConfigThresholdElement(thresholdName, serviceId, configName, configId,
										unit, isFix, limits, condition, localeCondition, value, isNoThreshold,
										isMulti, line, token, delimiter, toolTip);
		thresholdConfigs.add(element);
		
        return thresholdConfigs;
    }	
	
	/**
	 * s must be non-null; " TRUE " gives true, anything else false.
	 */
	private static boolean isTrue(String s)
	{
		if ("true".equalsIgnoreCase(s.trim()))
		{
			return true;
		}
	
		return false;
	}
	
	/**
	 * Trims s and maps the literal "null" in any case to null, so config text can express an
	 * absent value: " Null " gives null, " kb " gives "kb".
	 */
	private static String trimToNull(String s)
	{
		String trim = s.trim();
		
		if ("null".equalsIgnoreCase(trim))
		{
			return null;
		}
		
		return trim;	
	}
	
	/**
	 * Get one service family HashMap
	 * 
	 * @param serviceFamilyNum
	 * 
	 * @return one service family HashMap
	 */
	@Override
	public HashMap getOneServiceFamily(String serviceFamilyNum)
	{
		// Service name to description for that family number, or null for an unknown number.
		return (HashMap)_allServiceName2serviceDescription.get(serviceFamilyNum);
	}
	
	/**
	 * Get all serviceFamily name2ServiceFamily number HashMap
	 * 
	 * @return all serviceFamily name2ServiceFamily number HashMap
	 */
	@Override
	public HashMap getAllServiceFamilyName2ServiceFamilyNum()
	{
		// Returns the field itself, so changes made by the caller alter this reader's data.
		return _allServiceFamilyName2serviceFamilyNum;
	}
	
	/**
	 * Get all serviceFamily number2ServiceFamily name HashMap
	 * 
	 * @return all serviceFamily number2ServiceFamily name HashMap
	 */
	@Override
	public HashMap getAllServiceFamilyNum2ServiceFamilyName()
	{
		return _allServiceFamilyNum2serviceFamilyName;
	}
	
	/**
	 * Get the show name of one service family or service name
	 * 
	 * @param oneName
	 * 
	 * @return showName
	 */
	@Override
	public String getShowName(String oneName)
	{
		// Families and services share one show-name map, filled families first and general
		// services last, so a later entry with the same name overwrites an earlier show name.
		return (String)_allName2showName.get(oneName);
	}
	
	@Override
	public HashMap getCommonServiceFamilyNum2ServiceFamilyName()
	{
		return _commonServiceFamilyNum2serviceFamilyName;
	}
	
	@Override
	public String getServiceFamilyName(String serviceFamilyNum)
	{
		return (String)_allServiceFamilyNum2serviceFamilyName.get(serviceFamilyNum);
	}
	
	@Override
	public String getServiceFamilyNum(String serviceFamilyName)
	{
		return (String)_allServiceFamilyName2serviceFamilyNum.get(serviceFamilyName);
	}
	
	@Override
	public HashMap getGeneralServiceName2description()
	{
		return _generalServiceName2description;
	}
	
	@Override
	public HashMap getCommonOneServiceFamily(String serviceFamilyNum)
	{
		// Holds only the services marked isCommon for that family: empty when none are, null when
		// the number is unknown.
		return (HashMap)_allCommonServiceName2serviceDescription.get(serviceFamilyNum);
	}
	
	
	/**
	 * Get ServiceNameElement by given serviceFamilyNum and serviceName
	 * 
	 * @param serviceFamilyNum
	 * @param serviceName
	 * 
	 * @return ServiceNameElement object
	 */
	@Override
	public ServiceNameElement getServiceNameElement(String serviceFamilyNum, String serviceName)
	{
		// Trims both parts before joining, so family " 3 " and service "mail " find the entry
		// stored as "3_mail".
		String servieNameKey = serviceFamilyNum.trim() + UNDERLINE + serviceName.trim();
		return (ServiceNameElement)_allServiceNameElement.get(servieNameKey);
	}
	
	
	/**
	 * Get all Configs
	 * 
	 * @return all configs
	 */
	public Element getAllConfigs()
	{
		return _allConfigs;
	}
}
