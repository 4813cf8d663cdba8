// Placeholder for httpmime's org.apache.http.entity.mime.content.FileBody, which IS served by
// Maven Central (org.apache.httpcomponents:httpmime:4.3.6, the version of the pom's httpclient).
// Only ImageUploadCameraActivity names it (a field type, never assigned). Delete this file when
// the pom carries httpmime (helper "hybrid" asked the lead for that dependency).
package org.apache.http.entity.mime.content;

public class FileBody {
}
