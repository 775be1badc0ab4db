package repository.standin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the stand-in's data file:
 * <pre>
 * &lt;broker&gt;
 *   &lt;repository name="..." id="1" description="..." owner="install owner"&gt;
 *     &lt;type name="dm_document" super="dm_sysobject" tag="09"&gt;   (class="..." binds a class to its objects)
 *       &lt;attr name="..." type="string|int|boolean|id|time|double" repeating="true" length="32"/&gt;
 *     &lt;/type&gt;
 *     &lt;object type="dm_user" password="..."&gt; &lt;attr name="user_name"&gt;...&lt;/attr&gt; &lt;/object&gt;
 *     &lt;object type="dm_document" folder="/Cabinet/Folder"&gt;
 *       &lt;attr name="keywords"&gt;one value of a repeating attribute&lt;/attr&gt;
 *       &lt;content format="crtext"&gt;text&lt;/content&gt; (or encoding="base64")
 *       &lt;content format="pdf" content_attr_name="PageCount" content_attr_value="2"&gt;...&lt;/content&gt;
 *     &lt;/object&gt;
 *   &lt;/repository&gt;
 * &lt;/broker&gt;
 * </pre>
 * Types come before their sub types and objects, folders before what they hold; an attribute
 * element with ref="/path" takes the id of the object at that path. Each content gets its content
 * object (dmr_content, when the file defines that type); the other attributes of a content element
 * are attributes of its content object.
 */
final class DataFile {
    private DataFile() {
    }

    static List<Repository> read(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(in);
        List<Repository> result = new ArrayList<>();
        for (Element r : children(doc.getDocumentElement(), "repository")) {
            String owner = attr(r, "owner", r.getAttribute("name"));
            Repository repo = new Repository(r.getAttribute("name"), Integer.parseInt(attr(r, "id", "1")),
                    r.getAttribute("description"), owner);
            Map<String, Element> objects = new LinkedHashMap<>();
            for (Element child : children(r, null)) {
                if (child.getTagName().equals("type")) {
                    readType(repo, child);
                } else if (child.getTagName().equals("object")) {
                    objects.put(readObject(repo, child, owner), child);
                }
            }
            repo.keepContentObjects();
            for (Map.Entry<String, Element> o : objects.entrySet()) {
                for (Element c : children(o.getValue(), "content")) {
                    readContentAttributes(repo, o.getKey(), c, owner);
                }
            }
            result.add(repo);
        }
        return result;
    }

    private static void readType(Repository repo, Element e) {
        String tag = e.getAttribute("tag");
        TypeDef type = repo.defineType(e.getAttribute("name"), e.getAttribute("super"), tag.isEmpty() ? null : tag);
        if (!e.getAttribute("class").isEmpty()) {
            type.setBoundClass(e.getAttribute("class"));
        }
        for (Element a : children(e, "attr")) {
            type.addAttribute(new TypeDef.AttrDef(a.getAttribute("name").toLowerCase(), attr(a, "type", "string"),
                    Boolean.parseBoolean(a.getAttribute("repeating")), Integer.parseInt(attr(a, "length", "0"))));
        }
    }

    private static String readObject(Repository repo, Element e, String owner) {
        String typeName = e.getAttribute("type");
        TypeDef type = repo.getType(typeName);
        if (type == null) {
            throw new StandinException("Data file: type " + typeName + " is not defined");
        }
        Map<String, List<String>> values = repo.newObject(typeName);
        List<String> started = new ArrayList<>();
        for (Element a : children(e, "attr")) {
            String name = a.getAttribute("name").toLowerCase();
            TypeDef.AttrDef def = type.getAttribute(name);
            if (def == null) {
                throw new StandinException("Data file: " + name + " is not an attribute of " + typeName);
            }
            String value = a.getTextContent();
            if (a.hasAttribute("ref")) {
                value = repo.getIdByPath(a.getAttribute("ref"));
                if (value == null) {
                    throw new StandinException("Data file: nothing at " + a.getAttribute("ref"));
                }
            }
            List<String> list = values.get(name);
            if (!started.contains(name)) {
                list.clear();
                started.add(name);
            }
            if (def.isRepeating() || list.isEmpty()) {
                list.add(value);
            } else {
                list.set(0, value);
            }
        }
        if (e.hasAttribute("folder")) {
            for (String path : e.getAttribute("folder").split(";")) {
                String folderId = repo.getIdByPath(path.trim());
                if (folderId == null) {
                    throw new StandinException("Data file: no folder " + path);
                }
                if (!values.containsKey("i_folder_id")) {
                    throw new StandinException("Data file: " + typeName + " objects are not kept in folders");
                }
                values.get("i_folder_id").add(folderId);
            }
        }
        Map<String, byte[]> contents = new LinkedHashMap<>();
        for (Element c : children(e, "content")) {
            String text = c.getTextContent();
            byte[] bytes = "base64".equals(c.getAttribute("encoding"))
                    ? Base64.getMimeDecoder().decode(text.trim()) : text.getBytes(StandardCharsets.UTF_8);
            contents.put(c.getAttribute("format"), bytes);
            if (contents.size() == 1) {
                if (type.getAttribute("a_content_type") != null) {
                    values.put("a_content_type", Repository.list(c.getAttribute("format")));
                }
                if (type.getAttribute("r_content_size") != null) {
                    values.put("r_content_size", Repository.list(String.valueOf(bytes.length)));
                }
            }
        }
        if (type.isA("dm_user") && e.hasAttribute("password")) {
            repo.setPassword(Repository.first(values.get("user_name")), e.getAttribute("password"));
        }
        repo.save(values, contents, owner);
        return Repository.first(values.get("r_object_id"));
    }

    /** Sets the attributes of the content element other than format and encoding on its content object. */
    private static void readContentAttributes(Repository repo, String id, Element c, String owner) {
        NamedNodeMap attrs = c.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String name = attrs.item(i).getNodeName();
            if (!name.equals("format") && !name.equals("encoding")) {
                String contentId = repo.findIds(Repository.CONTENT,
                        Map.of("parent_id", id, "full_format", c.getAttribute("format"))).get(0);
                Map<String, List<String>> content = repo.getObject(contentId);
                content.put(name, Repository.list(attrs.item(i).getNodeValue()));
                repo.save(content, null, owner);
            }
        }
    }

    private static String attr(Element e, String name, String fallback) {
        String value = e.getAttribute(name);
        return value.isEmpty() ? fallback : value;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) {
                result.add((Element) n);
            }
        }
        return result;
    }
}
