/*
 * Builds, saves and loads a MenuTree. parseXml drives a SAX handler over an XML file of nested
 * node elements and turns each one into a MenuNode under its parent. saveObject and loadObject
 * persist the whole tree with Java serialization. Both I/O methods report failure through their
 * return value (false or null) instead of throwing.
 */
package com.app.network.system;

import com.ny.zw.ny.model.MenuTree;
import com.ny.zw.ny.model.MenuTree.MenuNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ObjectStore {
	private static ObjectStore instance = new ObjectStore();
	
	
	public static ObjectStore getInstance() {
		return instance;
	}
	
	/**
	 * Tracks the open node in currentNode. A node element opened while another is open becomes its
	 * child, and closing it steps back to the parent, so XML nesting maps directly onto the tree.
	 */
	public class XmlNodeHandler extends DefaultHandler {
		private MenuNode currentNode = null, parentNode = null;
		private MenuTree root = null;
		private String text;

		public XmlNodeHandler(MenuTree tree) {
			root = tree;
		}

		/**
		 * SAX may split an element's text across several calls, so the pieces are appended.
		 * startElement resets text, so only characters after the most recent start tag are kept.
		 */
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			text += new String(ch, start, length);
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// title and content are assigned to whichever node is open, so they have to sit inside
			// a node element. Closing a top-level node sets currentNode back to null.
			if ("node".equals(localName)) {
				currentNode = currentNode.mParentNode;
			} else if ("title".equals(localName)) {
				currentNode.mTitle = text;
			} else if ("content".equals(localName)) {
				currentNode.mContent = text;
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			text = "";
			// Example: <node><title>A</title><node>…</node></node> adds A to root.mNodes, then
			// adds the inner node to A's mNodes with mParentNode set to A.
			if ("node".equals(localName)) {
				MenuNode node = root.new MenuNode();
				List<MenuNode> list;
				if (currentNode == null) {
					currentNode = node;
					list = root.mNodes;
				} else {
					parentNode = currentNode;
					currentNode = node;
					currentNode.mParentNode = parentNode;
					list = parentNode.mNodes;
				}
				list.add(currentNode);
			}
		}
	}
	
	/**
	 * Returns null when XmlParser.parse reports failure, so a partly filled tree is never handed
	 * out.
	 */
	public MenuTree parseXml(String xmFileFullPath) {
		MenuTree tree = new MenuTree();
		if (XmlParser.parse(xmFileFullPath, new XmlNodeHandler(tree))) {
			return tree;
		} else {
			return null;
		}
	}
	
	/**
	 * Serializes into memory first and opens the file only afterwards, so a serialization failure
	 * leaves an existing file untouched. Missing parent directories are created, and any exception
	 * yields false.
	 */
	public boolean saveObject(String saveFile, MenuTree obj) {
		File menuFile = new File(saveFile);
		FileOutputStream fo = null;
		try {
			if (!menuFile.exists()) {
				menuFile.getParentFile().mkdirs();
				menuFile.createNewFile();
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream so = new ObjectOutputStream(bo);
			so.writeObject(obj);
			so.flush();
			so.close();
			bo.close();
			byte[] bs = bo.toByteArray();

			fo = new FileOutputStream(menuFile);
			fo.write(bs);
			fo.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fo != null) {
				try {
					fo.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns null for a missing file, for any read or deserialization error, or when the stored
	 * object is not a MenuTree.
	 */
	public MenuTree loadObject(String saveFile) {
		File menuFile = new File(saveFile);
		if (!menuFile.exists())
			return null;
		FileInputStream fi = null;
		ObjectInputStream si = null;
		MenuTree ret = null;
		try {
			fi = new FileInputStream(menuFile);
			si = new ObjectInputStream(fi);
			Object obj = si.readObject();
			if (obj instanceof MenuTree)
				ret = (MenuTree) obj;
		} catch (Exception e) {
		} finally {
			try {
				if (fi != null)
					fi.close();
				if (si != null)
					si.close();
			} catch (IOException e) {
			}
		}

		return ret;
	}

}
