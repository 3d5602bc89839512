# Stand-in for the CMS server: python3 server.py DATA serves DATA on localhost at the port it prints.
# An entry per folder, named by its id: title.txt, cover.png, activity.png, a folder per source id.
import functools, http.server, json, os, sys, urllib.parse

data = sys.argv[1]


def names(folder):
    return sorted(os.listdir(folder)) if os.path.isdir(folder) else []


class Handler(http.server.SimpleHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        files = 'http://%s/' % self.headers['Host']
        if url.path == '/cloud_disk/list':
            body = {'list': [{'id': id, 'title': open(os.path.join(data, id, 'title.txt'), encoding='utf-8').read().strip(),
                              'cover_image': files + id + '/cover.png', 'activity': files + id + '/activity.png'}
                             for id in names(data)]}
        elif url.path == '/cloud_disk/pics':
            query = urllib.parse.parse_qs(url.query)
            folder = query['id'][0] + '/' + query['source'][0]
            body = {'list': {'list': [files + folder + '/' + name for name in names(os.path.join(data, folder))]}}
        else:
            return super().do_GET()  # the files in data
        body = json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = http.server.ThreadingHTTPServer(('localhost', 0), functools.partial(Handler, directory=data))
print(server.server_port, flush=True)
server.serve_forever()
