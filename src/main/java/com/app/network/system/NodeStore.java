/*
 * Reads a FeedList either from XML, through a SAX handler passed to XmlParser, or from a
 * Java-serialized file, and writes the serialized form. The handler builds one FeedItem per node
 * element and fills it from the type, title, content and date children. It adds the item to the
 * list when the node closes. saveNodes and loadSerialized round-trip the same object through
 * ObjectOutputStream and ObjectInputStream.
 */
package com.app.network.system;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.ny.zw.ny.model.FeedList;

public class NodeStore {
    private static NodeStore instance = new NodeStore();

    public static NodeStore getInstance() {
        return instance;
    }

    /**
     * Field elements must sit inside a node element: currentNode is null until the first node
     * opens, so a type or title before it throws. Elements with other names are ignored.
     */
    public class NodeXmlHandler extends DefaultHandler {

        private FeedList.FeedItem currentNode = null;
        private FeedList data = null;
        private String text;

        public NodeXmlHandler(FeedList data) {
            this.data = data;
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // A text may come in several chunks (an entity splits it): endElement sees them all,
            // joined since the element's start.
            text += new String(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            if ("node".equals(localName)){
                data.mNodes.add(currentNode);
            } else if ("type".equals(localName)){
                // parseInt takes the raw text, so padding such as " 3" or a non-number throws
                // NumberFormatException out of the parse.
                currentNode.mType = Integer.parseInt(text);
            } else if ("title".equals(localName)){
                currentNode.mTitle = text;
            } else if ("content".equals(localName)){
                currentNode.mContent = text;
            } else if ("date".equals(localName)){
                currentNode.mDate = text;
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Text is reset at every element start, so each field's endElement sees only the
            // characters gathered since its own child-free element began.
            text = "";
            if ("node".equals(localName)) {
                currentNode = data.new FeedItem();
            }
        }
    }

    public FeedList loadNodes(String path) {
        FeedList result = new FeedList();
        // A failed parse returns null rather than a partly filled list.
        if (!XmlParser.parse(path, new NodeXmlHandler(result)))
            return null;

        return result;
    }

    public boolean saveNodes(String path, FeedList data) {
        File file = new File(path);
        boolean hasSaved = true;
        FileOutputStream fOut = null;

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // The object is serialized into memory first, so a serialization failure such as a
            // non-serializable member leaves any existing file untouched; the file is opened, and
            // so truncated, only once the bytes exist.
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(bOut);
            objectOutputStream.writeObject(data);
            objectOutputStream.flush();
            objectOutputStream.close();
            bOut.close();

            byte[] byteBuf = bOut.toByteArray();
            fOut = new FileOutputStream(file);
            fOut.write(byteBuf);
            fOut.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any failure, including creating the file, is reported only as false.
            hasSaved = false;
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            }catch (IOException e) {

            }
        }

        return hasSaved;
    }


    public FeedList loadSerialized(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        FeedList result = null;
        FileInputStream fIn = null;
        ObjectInputStream dIn = null;

        try {
            fIn = new FileInputStream(file);
            dIn = new ObjectInputStream(fIn);

            // Missing files, unreadable streams and objects of another type all give null; every
            // exception is swallowed.
            try {
                Object object = dIn.readObject();
                if (object instanceof FeedList)
                    result = (FeedList) object;
                else
                    result = null;

            } catch (Exception e) {
            }

        } catch (Exception e) {

        } finally {
            try {
                if (fIn != null)
                    fIn.close();
                if (dIn != null)
                    dIn.close();
            } catch (IOException e) {

            }
        }

        return result;
    }
}
