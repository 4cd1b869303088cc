/*
 * Fills a Version from an XML document during SAX parsing. startElement clears the text buffer,
 * and characters appends each chunk because the parser may deliver an element's text in pieces.
 * endElement copies the collected text into the field matching the element's local name.
 */
package com.app.network.system;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionXmlHandler extends DefaultHandler
{
	private String text;
	private Version version;

	public VersionXmlHandler(Version version)
	{
		this.version = version;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		super.characters(ch, start, length);
		text += new String(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		super.endElement(uri, localName, qName);
		if ("version".equals(localName))
		{
			this.version.versionName = text;
		}
		else if ("update".equals(localName))
		{
			// Integer.parseInt throws NumberFormatException, ending the parse, if the update text
			// is not a plain integer, including when it has surrounding whitespace.
			this.version.flag = Integer.parseInt(text);
		}
		else if ("appurl".equals(localName))
		{
			this.version.description = text;
		}
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		text = "";
	}
}
