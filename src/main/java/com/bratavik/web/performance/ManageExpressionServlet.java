/*
 * Serves XML for listing and editing expressions kept per probe through ActionProxy. process
 * dispatches on the action parameter: getdata builds a document of expressions split into favorite
 * and other, setdata runs one behavior (set favorite, delete, modify or add), and mibAddExpression
 * adds a single-variable expression. Before saving, modify and add check the expression by
 * evaluating it with every variable set to 1.0, and return the compile error text if that fails.
 * Helpers catch their own exceptions and report failure as a boolean or a failed response.
 */
package com.bratavik.web.performance;

import com.bratavik.common.expression.Expression;
import com.bratavik.common.expression.IExpression;
import com.bratavik.common.expression.VarInfo;
import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.login.UserProperties;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import gnu.jel.CompilationException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

public class ManageExpressionServlet extends LaszloServlet{
    private static final Logger _logger = Logger.getLogger(UserProperties.class.getName());
     /**
      * Aliases make serialized Expression and VarInfo objects use exp and var element names.
      */
     public ManageExpressionServlet(){
      super();
      _xstream.alias("exp", Expression.class);
      _xstream.alias("var", VarInfo.class);
    }

    @Override
    protected void process(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
        boolean autoBreak = PerfGraphServlet.singlePassMode;
        
        // No content type is set here; each branch prints its own XML string.
        PrintWriter pw = response.getWriter();
        String action = req.getParameter("action");
        if ( "getdata".equals(action)){
            String result = buildExpressionXml(req);
            pw.print(result);
            if (!autoBreak) return;
        }
        if ("setdata".equals(action)) {
            String result = handleExpressionBehavior(req);
            _logger.info("set data"+String.valueOf(result));
            pw.print(result);
            if (!autoBreak) return;
        }
        if ("mibAddExpression".equals(action)) {
            String result = addMibExpression(req);
            pw.println(result);
        }
    }
    
    private void appendText(Element ele,String text){
        // A null value becomes empty text, so the element is always present in the output.
        if( text == null )
            text = "";
        ele.addText(text);
    }

    // Escapes XML markup characters in text embedded into a response
    private String escapeXml(String text){
        if( text == null )
            return null;
        // & must be replaced first; doing it after < or > would turn &lt; into &amp;lt;. For
        // example, a<b&c becomes a&lt;b&amp;c. Quotes are left as they are. A null input stays
        // null and is printed as the word null when concatenated.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
    
    private String buildExpressionXml(HttpServletRequest req) {
        boolean autoBreak = PerfGraphServlet.singlePassMode;        

        try{
            int id = Integer.parseInt(req.getParameter("id"));
            // The id parameter is mapped to a probe id with Probe.getProbeID before expressions
            // are fetched.
            long probeID = Probe.getProbeID(id);
            Document doc = DocumentHelper.createDocument();
            Element response = doc.addElement("response");

            Element favEle = response.addElement("favorite");
            Element otherEle = response.addElement("other");
      //------------------------------------Get expressions
            List exps = ActionProxy.getInstance().getExpressions(probeID);
            // Sorted ignoring case before being split, so each group keeps that order.
            CommonUtil.sortIgnoreCase(exps);
            
            for (int i = 0; i < exps.size(); i++) {
                IExpression exp = (IExpression) exps.get(i);
                Element ele;
                // Only a flag of N or n goes to other; any other flag goes to favorite. A null
                // flag throws and produces the failed response.
                if((exp.getFavorite()).equals("N") || (exp.getFavorite()).equals("n")){
                    ele = otherEle.addElement("exp");
                    if (autoBreak) ele = favEle.addElement("exp");
                } else {
                    ele = favEle.addElement("exp");
                }
                // Every child element is added even when its value is null, because appendText
                // substitutes empty text.
                Element nameE = ele.addElement("__name");
                Element expE = ele.addElement("__expression");
                Element descE = ele.addElement("__description");
                Element varListE = ele.addElement("__varList");
                Element favoriteE = ele.addElement("__favorite");
                
                
                appendText(nameE,exp.getExpressionName());
                appendText(expE,exp.getExpression());
                appendText(descE,exp.getDescription());
                appendText(favoriteE,exp.getFavorite());
                
                List list = exp.getVarList();
                for(int j=0;j<list.size();j++){
                    VarInfo var = (VarInfo)list.get(j);
                    Element varE = varListE.addElement("var");
                    Element v = varE.addElement("__var");
                    Element oid = varE.addElement("__oid");
                    appendText(v,var.getVarName());
                    appendText(oid,var.getOidName());
                    
                    if (autoBreak) break;
                }
                
                if (autoBreak) break;
            }
        return doc.asXML();
        }catch(Exception e){
            _logger.error("get expressions" , e);
            // Any failure, such as a missing or non-numeric id, collapses to this fixed failed
            // response.
            return "<response>failed</response>";
        }
    }
    
    private String handleExpressionBehavior(HttpServletRequest req){
        try{
            String behavior = req.getParameter("behavior");
            int id = Integer.parseInt(req.getParameter("id"));
            long probeID = Probe.getProbeID(id);
            if ("setfavorite".equals(behavior)){
                // If saving the favorite throws, the error is logged and control falls through the
                // later checks. None of them match setfavorite, so the method ends at the failed
                // response.
                try{
                String isFavorite = req.getParameter("isfavorite");
                String expName = req.getParameter("expName");
                ActionProxy.getInstance().saveExpressionFavorite(expName,isFavorite, probeID);
                return "<response><setfavorite>successful</setfavorite></response>";
                }catch(Exception e){
                        _logger.error("saveExpressionFavorite" , e);
                     }
                }
            if ("deleteExp".equals(behavior)) {
                if(removeExpression(req.getParameter("expname"), probeID)) {
                    return "<response><deleteexpression>successful</deleteexpression></response>";
                }else {
                    return "<response>failed</response>";
                }
            }
            if("modify".equals(behavior)){
               // The data parameter holds a serialized expression. A null name, expression or
               // description makes trim throw, which the outer catch turns into failed.
               IExpression _exp =(IExpression) fromXml(req.getParameter("data"));
                _logger.info("_exp modify : " + toXml(_exp));
                String _name = _exp.getExpressionName().trim();
                String _value = _exp.getExpression().trim();
                String _desc = _exp.getDescription().trim();
                Vector _varList = _exp.getVars();
                RmiResponse returnValue = validateExpression( (Expression) _exp );
                // The validation error message is escaped so characters such as < in it do not
                // break the response XML.
                if(!Boolean.TRUE.equals(returnValue.getValue()))
                    return "<response><modifyexpression>"+escapeXml(returnValue.getErrorMessage())+"</modifyexpression></response>";
                else {
                    if (modifyExpression( _name, _value, _desc,_varList,probeID)){
                        return"<response><modifyexpression>successful</modifyexpression></response>";
                    }else {
                        return "<response>failed</response>";
                    }
                }
            }else if("addexp".equals(behavior)){
                IExpression _exp = (IExpression) fromXml(req.getParameter("data"));
                _logger.info("_exp add : " + toXml(_exp));
                String _name = _exp.getExpressionName().trim();
                String _value = _exp.getExpression().trim();
                String _desc = _exp.getDescription().trim();
                Vector _varList = _exp.getVars();
                RmiResponse returnValue = validateExpression( (Expression) _exp );
                if(!Boolean.TRUE.equals(returnValue.getValue()))
                    return "<response><addexpression>"+escapeXml(returnValue.getErrorMessage())+"</addexpression></response>";
                else {
                    if(addExpression( _name, _value,_desc,_varList,probeID)){
                        return "<response><addexpression>successful</addexpression></response>";
                    }
                }
            }
            return "<response>failed</response>";
        }catch(Exception e){
            _logger.error("set data expression",e);
            return "<response>failed</response>";
        }
    }

    private boolean removeExpression(String expName, long probeID) {
        try{
            return ActionProxy.getInstance().deleteExpression(expName, probeID);
        }catch(Exception e){
            _logger.error("delete expression",e);
            return false;
        }
    }

    private boolean modifyExpression(String _name, String _value, String _desc, Vector vars, long probeID) {
        try{
            // Modify and add both go through updateExpression; a null result counts as failure.
            Object modifyResult = ActionProxy.getInstance().updateExpression( _name, _value, _desc,vars,probeID);
            if( modifyResult == null)
                return false;
            return true;
        }catch(Exception e){
            _logger.error("modify expression" , e);
            return false;
        }
    }

    private boolean addExpression(String _name, String _value, String _desc, Vector vars, long probeID) {
         try{
             Object addResult = ActionProxy.getInstance().updateExpression(_name, _value, _desc,vars,probeID);
             if( addResult == null)
                 return false;
             return true;
         }catch(Exception e){
             _logger.error("add expression",e);
             return false;
         }
    }
    
    private RmiResponse validateExpression(Expression _expression){
        boolean autoBreak = PerfGraphServlet.singlePassMode;        
        
        List  list = _expression.getVarList();
           // Every variable gets the value 1.0 so getResult can compile and evaluate the
           // expression without collected data. The values are set on the passed object itself.
           for(int i =0;i<list.size();i++){
               VarInfo var = (VarInfo)list.get(i);
               var.setOidValue(1.0);
               
               if (autoBreak) break;
           }
           try{
               _expression.getResult();
           }catch(CompilationException ce){
               RmiResponse rtn = new RmiResponse(Boolean.FALSE);
               String msg = ce.getMessage();
               rtn.setErrorMessage(msg);
               return rtn;
           }catch(Throwable e){
               _logger.error("getResult",e);
               return RmiResponse.FALSE;
           }
        
        return RmiResponse.TRUE;
    }
    
    private String addMibExpression(HttpServletRequest req){
        // probeID is used as given rather than mapped by Probe.getProbeID. A non-numeric value
        // throws out of process, since nothing here catches it.
        long probeID = Long.parseLong(req.getParameter("probeID"));
        String exp = req.getParameter("name");
        String varName = req.getParameter("varName");
        String oid = req.getParameter("oid");
        String desc = "";
        // Variables are a Vector of pairs; this one holds a single pair of varName and oid.
        Vector tmp = new Vector();
        tmp.add(varName);
        tmp.add(oid);
        Vector vars = new Vector();
        vars.add(tmp);
        // varName is passed as the expression value, so the stored expression is that single
        // variable.
        if(addExpression(exp, varName, desc, vars, probeID)){
            return "<response>success<name>"+escapeXml(exp)+"</name></response>";
        }else {
            return "<response>failure</response>";
        }
        
    }
}
