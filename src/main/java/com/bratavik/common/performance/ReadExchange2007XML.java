package com.bratavik.common.performance;

import com.bratavik.mainframe.performance.MonitorBroker;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * read exchange2007.xml configuration file
 */
public class ReadExchange2007XML implements IReadExchangeXML
{
	/**
	 * Joins a family num and a service name into the lookup key of _allServiceNameElement. For
	 * example, "3" and "svcA" give "3_svcA".
	 */
	private String UNDERLINE = "_"; // underline
				
	private HashMap _allServiceFamilyNum2serviceFamilyName = new HashMap(); //all serviceFamilyNum to serviceFamilyName

	private HashMap _commonServiceFamilyNum2serviceFamilyName = new HashMap(); //common serviceFamilyNum to serviceFamilyName

	private HashMap _allServiceFamilyName2serviceFamilyNum = new HashMap(); //all serviceFamilyName to serviceFamilyNum
	
	private HashMap _allName2showName = new HashMap(); //all service family name and service name to show name

	private HashMap _allServiceName2serviceDescription = new HashMap(); // all serviceName to serviceDescription 
	
	private HashMap _allCommonServiceName2serviceDescription = new HashMap(); // all common serviceName to serviceDescription 
	
	private HashMap _generalServiceName2description = new HashMap();
	
	private HashMap _allServiceNameElement = new HashMap();
	
    private final Logger _log = Logger.getLogger(ReadExchange2007XML.class.getName());

	/**
     * Loads exchange2007.xml from the given directory, falling back to the server config path
     */
	public ReadExchange2007XML(String configDir)
	{		
		// configDir is joined to the file name with no separator, so it must end with one. Any
		// failure is only logged, and the maps stay filled up to the failing step. This reader
		// loads no AllConfigs. The service elements are built from the static config maps and
		// name-to-id map of ReadExchangeXML, so a ReadExchangeXML must be constructed first or
		// building them throws.
		try
		{	
            String filePath = configDir + "exchange2007.xml";
            
            File file = new File(filePath);
            
			// Only the first path is checked. The fallback path is opened without a check and
			// throws if it is absent.
			if (!file.exists())
			{		
				configDir = MonitorBroker.getServerConfigPath();
				filePath = configDir + "exchange2007.xml";
			}	
						
			SAXReader reader = new SAXReader();
			FileInputStream fis = new FileInputStream(filePath);
			Document document = reader.read(fis);
			fis.close();
				
			Element root = document.getRootElement();
			
			List serviceFamilies = root.elements("ServiceFamily");
				
			loadServiceFamilies(serviceFamilies);
			
			//load general service
			Element generalService = root.element("GeneralService");
			// Runs after the families, so a general service sharing a name with a family service
			// overwrites that service's show name.
			ReadExchangeXML.setGeneralService(generalService, _allName2showName, _generalServiceName2description);
			
			//set all ServiceNameElement for the MonitorBroker
            MonitorHelper.getServiceLocalName();
			
            // Must follow both loads, since each ServiceNameElement takes its show name from
            // _allName2showName.
            ReadExchangeXML.setServiceMap(_allServiceName2serviceDescription, _allServiceFamilyNum2serviceFamilyName, _allServiceNameElement, _allName2showName);
			
			//set general service to all ServiceNameElement for the MonitorBroker
            ReadExchangeXML.setGeneralServiceToServiceMap(generalService, _generalServiceName2description, _allName2showName, _allServiceNameElement);
		}
		catch(Exception e)
		{
			_log.error("read exchange2007.xml error", e);
		}	
	}
	

	/**
	 * name, num and showName are required, because trim on a missing one throws. A missing
	 * isCommon means not common. A repeated num or name replaces the earlier entry.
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
			ReadExchangeXML.setOneServiceFamily(services, serviceFamilyNum, _allName2showName, _allCommonServiceName2serviceDescription, _allServiceName2serviceDescription);
		}	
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
		// Returns null for an unknown num. The map returned is the live one, so caller changes
		// alter this reader.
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
		// Both arguments are trimmed to match keys built from trimmed values. A null argument
		// throws.
		String servieNameKey = serviceFamilyNum.trim() + UNDERLINE + serviceName.trim();
		return (ServiceNameElement)_allServiceNameElement.get(servieNameKey);
	}
}
