/*
 * Static XPath helpers that the evolution rules use to read values and node sets from XML metadata
 * files. Each call opens and parses the file afresh and compiles its expression anew, so calls
 * share no state. evaluate returns string results and getNodeList returns node sets, and both
 * report a failure and return null when a query or file cannot be processed. isNewMetadata and
 * checkProfile are built on evaluate, and main runs a sample node-set query.
 */
package evberen.impl.evolutionRules;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XPathHelper {


	
	public static void main (String [] agrs){
		XPathHelper xp = new XPathHelper();
		String expr = "/asset/descendant::implementation/descendant::artifact[@type='java']";
		File xmlDocument = new File("/home/user/workspace/Java2RAS/petstore203.xml");
		NodeList nl = getNodeList(expr, xmlDocument);
		if (nl == null) System.out.println("lista é nula");
		else{
			if (nl.getLength() == 0) 
				System.out.println("lista vazia");
			else{
				for (int i = 0 ; i< nl.getLength(); i++){
					Node n = nl.item(i);
					String type = xp.getAttribute(n, "type");
					String name = xp.getAttribute(n, "name");
					System.out.println("["+i+"]  = " + name+"."+type);
				}
			}
		}
	}
	
	public static boolean isNewMetadata(String metadataPath){
		if (metadataPath != null){
			File metadata = new File(metadataPath);
			if ((metadata != null) && (metadata.exists())){
				String expression = "/asset/@version";
				String version = evaluate(expression, metadata);
				if ( ( version == null ) || ( version.equals("") ) ){
					return true;
				}else return false; //the asset has 'version' attribute, therefore it is old
			}
				
		}
		return false;
	}
	
	public static boolean checkProfile(String metadataPath, String profile){
		if (metadataPath != null){
			File metadata = new File(metadataPath);
			if ((metadata!=null) && (metadata.exists())){
				String expression = "/asset/profile/@name";
				String value = evaluate(expression, metadata);
				if ( (value != null) && (value.equalsIgnoreCase(profile))){
					return true;
				}else
					return false;
			}
		}
		return false;
	}
	
	/**
	 * The expression is evaluated to its XPath string value, so an absent attribute or an empty
	 * node set yields "" rather than null; null signals only a null argument or a caught
	 * exception.
	 */
	protected static String evaluate (String expr, File xmlDocument){

		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();

		if ((expr==null) ||
			(xmlDocument==null)||
			(xpath==null)){
			System.err.println("Some paremeter is null on \"XPathHelper.evaluate()\" method");
			return null;
		}
		try (FileInputStream in = new FileInputStream(xmlDocument)) {
			XPathExpression xPathExpression = xpath.compile(expr);
			InputSource inputSource = new InputSource(in);
			String value = xPathExpression.evaluate(inputSource);
			return value;
		} catch (XPathExpressionException e) {
			System.err.println("XPathExpressionException");
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			System.err.println("FileNotFoundException");
			e.printStackTrace();
		}catch (java.lang.Exception e){
			System.out.println("exception");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the matching nodes as a NODESET, or null after printing an XPath or I/O error.
	 */
	protected static NodeList getNodeList (String expression, File xmlDocument){
		
		XPathFactory factory = XPathFactory.newInstance();
		XPath xPath = factory.newXPath();
		
        try (FileInputStream in = new FileInputStream(xmlDocument)) {
			InputSource inputSource = new InputSource(in);
			NodeList nodes = (NodeList) xPath.evaluate(expression, inputSource, XPathConstants.NODESET);
			return nodes;
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null for nodes with no attribute map, such as non-element nodes.
	 */
	protected String getAttribute(Node n,String attName){
		NamedNodeMap nnm = n.getAttributes();
		if (nnm!=null){
			for(int i=0;i<nnm.getLength();++i)
		    {
				Node aux = nnm.item(i);
				String auxName = aux.getNodeName();
				if (auxName.equalsIgnoreCase(attName)){
					return aux.getNodeValue();
				}
		    }
			return null;
		}else{
			return null;
		}
	}

}
