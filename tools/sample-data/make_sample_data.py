#!/usr/bin/env python3
"""Writes the app's sample databases from the made-up text below (no text is taken from anywhere):

  src/main/assets/content.sql                 the content database as SQL text (DatabaseHelper
                                              builds content.db from it on first open)
  src/main/assets/databases/bible_1077.db     the Bible text database that ships with the app
  tools/sample-data/download/bible_1078.db    a second Bible, only downloadable (served by the
                                              download server stand-in)

Run from the repository root: python3 tools/sample-data/make_sample_data.py
"""
import os
import sqlite3

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))

# ---------------------------------------------------------------------------------------------
# Bible text: book number -> (canonical English title, {chapter: [verse texts]})
BOOKS = {
    1: ("Genesis", {
        1: ["At the start there was only a still, dark sea under an empty sky.",
            "A word was spoken, and a warm glow spread over the water.",
            "The glow was named day, and what stayed dim was named night.",
            "On the next morning the water pulled back and dry ground showed.",
            "Small green shoots came up, each holding seeds for later.",
            "Bright lamps were hung high to mark the days and the seasons.",
            "Fish crowded the sea and birds crossed the open air.",
            "All that had been made was looked over and found good."],
        2: ["On the seventh day the work stopped, and that day was kept for rest.",
            "A garden was planted toward the sunrise, with a river through it.",
            "The river split into four streams that watered the land.",
            "The first gardener was set there to tend the ground.",
            "Each animal came by in turn and was given a name.",
            "A partner was made, and the two walked the garden together."],
        3: ["A smooth voice in the garden asked a question full of doubt.",
            "The one fruit they were told to leave looked sweet, and it was taken.",
            "In the cool evening the two hid among the trees.",
            "When they were called, each one pointed at someone else.",
            "They were sent out of the garden to a harder field.",
            "Even so, they were given warm coats before they went."],
    }),
    19: ("Psalms", {
        1: ["Glad is the one who keeps away from the scoffers' bench.",
            "That one enjoys the teaching and turns it over day and night.",
            "Such a life is a tree with its roots beside a stream.",
            "Its leaves stay green and its fruit comes on time.",
            "Careless lives are like chaff lifted off by the wind.",
            "The faithful path is watched over; the other one fades."],
        2: ["Why do the crowds rush about with plans that go nowhere?",
            "Their leaders meet and talk of throwing off every rope.",
            "The one enthroned above is not shaken by the noise.",
            "A king has been set on the hill, the song says.",
            "Serve with respect and be glad with a trembling heart.",
            "Glad are all who find shelter there."],
    }),
    43: ("John", {
        1: ["Before the first morning, the Word was already there.",
            "Everything was made through the Word, and life was in it.",
            "That life shone like a lamp that no night could put out.",
            "A messenger came ahead to tell people the lamp was near.",
            "The Word came to live among people, kind and true.",
            "Two listeners asked where he was staying and went along to see."],
        2: ["At a village wedding the jars of wine ran dry.",
            "Six stone jars by the door were filled with water.",
            "When it was poured, the water had turned into fine wine.",
            "The host wondered why the best was kept for last.",
            "In the city he drove the sellers out of the temple yard.",
            "He spoke of a house that would stand again after three days."],
        3: ["A teacher came to him after dark with questions.",
            "He heard that a new start, like a new birth, was needed.",
            "The wind was given as a picture: heard, felt, but not seen.",
            "The world was loved, so that trust would lead to life.",
            "People who do what is true walk toward the light.",
            "The messenger said his part was now to step aside."],
    }),
}

BIBLES = {
    # file, display names and how the verse texts read in it
    "bible_1077.db": ({"Genesis": "Genesis", "Psalms": "Psalms", "John": "John"}, lambda t: t),
    "bible_1078.db": ({"Genesis": "Gen", "Psalms": "Psa", "John": "Joh"},
                      lambda t: "In plain words: " + t[0].lower() + t[1:]),
}


def vid(book, chapter, verse):
    return book * 1000000 + chapter * 1000 + verse


def ids(*refs):
    """ids((1,1,1),(1,1,2)) -> "1001001,1001002" (every id must exist in the Bible sample)."""
    out = []
    for b, c, v in refs:
        assert v <= len(BOOKS[b][1][c]), (b, c, v)
        out.append(str(vid(b, c, v)))
    return ",".join(out)


def write_bible(path, names, text):
    if os.path.exists(path):
        os.remove(path)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE books (book INTEGER PRIMARY KEY, title TEXT NOT NULL, name TEXT NOT NULL, chapters INTEGER NOT NULL)")
    db.execute("CREATE TABLE verses (id INTEGER PRIMARY KEY, book INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, content TEXT NOT NULL)")
    db.execute("CREATE INDEX verses_chapter ON verses (book, chapter, verse)")
    for book, (title, chapters) in BOOKS.items():
        db.execute("INSERT INTO books VALUES (?,?,?,?)", (book, title, names[title], len(chapters)))
        for chapter, verses in chapters.items():
            for n, t in enumerate(verses, 1):
                db.execute("INSERT INTO verses VALUES (?,?,?,?,?)", (vid(book, chapter, n), book, chapter, n, text(t)))
    db.commit()
    db.execute("VACUUM")
    db.close()


# ---------------------------------------------------------------------------------------------
# Content database
CONTENT_COLUMNS = (
    ["id", "category_code", "content_index", "unit_code", "subject_code", "book_id", "book_chapter",
     "date", "enable", "ver", "bible_version"]
    + [f"content{i}" for i in range(1, 6)] + [f"content{i}_title" for i in range(1, 6)]
    + ["content1_image", "verse1_top", "verse1_top_title"]
    + [f"verse{i}_bottom" for i in range(1, 11)] + [f"verse{i}_bottom_title" for i in range(1, 11)]
)
INT_COLUMNS = {"id", "category_code", "content_index", "unit_code", "subject_code", "book_id",
               "book_chapter", "enable", "ver", "bible_version"}

# code, name, type, moving, image, explanation, benefits
CATEGORIES = [
    (101, "Morning prayer", 1, 1, "prays/category_101", "A short prayer to start the day.",
     ["Starts the day calmly", "Takes one minute", "Comes with two verses"]),
    (102, "Evening prayer", 2, 1, "prays/category_102", "A quiet prayer to close the day.",
     ["Looks back on the day", "Helps you rest"]),
    (103, "Prayer for family", 3, 1, "prays/category_103", "Prayers for the people at home.",
     ["Names each person", "Good to share"]),
    (104, "Prayer series", 4, 1, "prays/category_104", "A prayer series read in order.",
     ["One step each day", "Keeps your place"]),
    (151, "Book introduction", 5, 0, None, None, []),
    (152, "Chapter summary", 7, 1, None, None, []),
    (153, "Book content", 5, 0, None, None, []),
    (160, "Bible quiz", 6, 1, None, None, []),
    (200, "Word for today", 5, 1, "prays/category_200", "A two-line word to carry with you.",
     ["Short and clear", "Easy to remember"]),
    (201, "People of faith", 12, 1, "prays/category_201", "Short stories of people in the book.",
     ["Meet a new person", "Read in two minutes"]),
    (202, "Short prayer", 5, 1, "prays/category_202", "A one-line prayer on the lock screen.",
     ["Seen at a glance"]),
    (300, "Daily recitation", 50, 1, None, "A short recitation for each day.", ["Read it aloud"]),
    (301, "Heart words", 51, 0, None, None, []),
    (302, "Story series", 53, 1, None, "A story told in parts, one each day.", ["Keeps your place"]),
    (500, "Heart counsel", 8, 0, "prays/category_500", "Verses chosen for how you feel today.",
     ["Pick a feeling", "Get matching verses", "Save the page"]),
]

G, P, J = 1, 19, 43
V = 1077

CONTENT = []


def content(code, index, **kw):
    row = {"id": len(CONTENT) + 1, "category_code": code, "content_index": index, "enable": 1,
           "ver": 1, "bible_version": V}
    row.update(kw)
    CONTENT.append(row)


# pray types 1-4
for code, label in [(101, "morning"), (102, "evening"), (103, "family"), (104, "series")]:
    texts = {
        101: ["Thank you for this new morning and the breath in my lungs.",
              "Guide my words today so they build others up.",
              "Give me patience for the slow parts of this day."],
        102: ["The day is done; I leave its worries with you.",
              "Forgive the sharp words I said today.",
              "Watch over the house while we sleep."],
        103: ["Keep my family safe on the roads today.",
              "Help us listen to each other at the table.",
              "Give the children courage at school."],
        104: ["Step one: sit still and notice your breathing.",
              "Step two: name one thing you are grateful for.",
              "Step three: ask for help with one hard thing."],
    }[code]
    for i, t in enumerate(texts, 1):
        content(code, i,
                content1=t, content1_title=f"{label.capitalize()} prayer {i}",
                content2="Read the verses slowly and pray them back in your own words.",
                content2_title="How to pray it",
                content1_image=f"prays/{label}_{i}",
                verse1_top=ids((G, 1, i), (G, 1, i + 1)), verse1_top_title="Today's verses",
                verse1_bottom=ids((P, 1, i), (P, 1, i + 2)), verse1_bottom_title="Think on these",
                verse2_bottom=ids((J, 1, i)), verse2_bottom_title="One more verse")

# book content 151
for i, (book, t) in enumerate([(G, "Genesis tells how the world and the first families began."),
                               (P, "Psalms is a book of songs for glad days and hard days."),
                               (J, "John tells the story of the Word who came to live among people.")], 1):
    content(151, i, book_id=book, content1=t, content1_title="About this book",
            verse1_top=ids((book, 1, 1), (book, 1, 2)), verse1_top_title="How it begins")

# chapter summaries 152 (main screen chapter events: the end of a chapter and the start of the next)
for i, (book, chapter, t) in enumerate([
        (G, 1, "The world is made, step by step, and called good."),
        (G, 2, "A day of rest, a garden, and the first two people."),
        (G, 3, "Doubt enters the garden and the two must leave it."),
        (J, 1, "The Word, the light, and the first followers."),
        (J, 2, "Water becomes wine, and the temple yard is cleared.")], 1):
    content(152, i, book_id=book, book_chapter=chapter, content1=t, content1_title="Summary",
            content2="Which verse in this chapter stays with you?", content2_title="Think about it",
            verse1_top=ids((book, chapter, 1), (book, chapter, 2), (book, chapter, 3)),
            verse1_top_title="Key verses",
            verse1_bottom=ids((book, chapter, 4), (book, chapter, 5)), verse1_bottom_title="More verses")

# types 5 and 12, and the overlay category 202
for i, t in enumerate(["Slow down.\nThe day is long enough for what matters.",
                       "Speak kindly.\nWords last longer than you think.",
                       "Look up.\nThe sky is wider than today's trouble."], 1):
    content(200, i, content1=t, content1_title="Word for today", content1_image=f"prays/word_{i}",
            verse1_top=ids((P, 1, i), (P, 1, i + 1)), verse1_top_title="Verses for today")
for i, (name, t) in enumerate([("The gardener", "The first gardener named every animal that walked by."),
                               ("The host", "A village host found the best wine served last."),
                               ("The night visitor", "A teacher came after dark to ask honest questions.")], 1):
    content(201, i, content1=t, content1_title=name, content1_image=f"prays/people_{i}",
            content2="What would you have asked in that place?", content2_title="Think about it",
            verse1_top=ids((G, 2, 4), (G, 2, 5)) if i == 1 else ids((J, i, 1), (J, i, 2)),
            verse1_top_title="Read the story")
for i, t in enumerate(["Be near me in every task today.",
                       "Give me a calm heart when the phone rings.",
                       "Let my first word today be a kind one."], 1):
    content(202, i, content1=t, content1_image=f"prays/short_{i}",
            verse1_bottom=ids((P, 2, i), (P, 2, i + 1)), verse2_bottom_title="Verses for this prayer")

# Quran types 50, 51, 53
for code, texts in [(300, ["Read slowly and listen to each line.",
                           "Read the words of mercy twice today.",
                           "End the reading with a quiet moment."]),
                    (301, ["When the heart is heavy, these words are near.",
                           "When the heart is glad, give thanks for it."]),
                    (302, ["Part one: a journey begins at night.",
                           "Part two: a guest is welcomed at the door.",
                           "Part three: the travellers return home."])]:
    for i, t in enumerate(texts, 1):
        content(code, i, content1=t, content1_title=f"Reading {i}",
                verse1_top=ids((P, 1, i), (P, 1, i + 1)), verse1_top_title="Verses",
                verse1_bottom=ids((P, 2, i)), verse1_bottom_title="More to read",
                **({"content1_image": f"prays/series_{i}"} if code == 302 else {}))

# emotion 500 (type 8): the units are the feelings to pick from
for i, (unit, t) in enumerate([(1, "Worry shrinks when it is spoken out loud."),
                               (1, "Tomorrow has enough people looking after it."),
                               (2, "Gratitude turns what we have into enough."),
                               (2, "Say thank you for one small thing right now."),
                               (3, "Rest is not wasted time; it is part of the work.")], 1):
    content(500, i, unit_code=unit, content1=t, content1_title="A word for you",
            content1_image=f"prays/heart_{i}",
            content2="Breathe in slowly and read the verses again.", content2_title="Step two",
            content3="Write one sentence about how you feel now.", content3_title="Step three",
            verse1_top=ids((P, 1, 1 + (i % 5)), (P, 1, 1 + ((i + 1) % 5))), verse1_top_title="Verses for you",
            verse1_bottom=ids((J, 3, 1 + (i % 6))), verse1_bottom_title="Hold on to this")

# book content 153 (the main screen's book-content button, for the book that is read)
for i, (book, t) in enumerate([(G, "Read Genesis as one family story, a few chapters at a time."),
                               (J, "Read John slowly and note each sign that it tells of.")], 1):
    content(153, i, book_id=book, content1=t, content1_title="Reading this book",
            verse1_top=ids((book, 1, 1), (book, 1, 2)), verse1_top_title="Start here")

UNITS = [(1, "Worried", 500), (2, "Thankful", 500), (3, "Tired", 500)]
SUBJECTS = [(1, "Start the day", 101), (2, "End the day", 102), (3, "Home", 103)]

# quizzes: id, book, chapter, index, question, type, options, result, level, verses
QUIZZES = [
    (G, 1, 1, "In the sample text, what was spoken over the dark sea?", 1,
     ["A song", "A word", "A name", "A promise"], 2, 1, ids((G, 1, 2))),
    (G, 1, 2, "What were the bright lamps in the sky for?", 1,
     ["To mark days and seasons", "To guide ships", "To warm the ground", "To light the garden"], 1, 1, ids((G, 1, 6))),
    (G, 1, 3, "How was everything that had been made found?", 2,
     ["Unfinished", "Good", "Too small"], 2, 2, ids((G, 1, 8))),
    (G, 2, 1, "What was the seventh day kept for?", 1,
     ["Work", "Travel", "Rest", "Feasting"], 3, 1, ids((G, 2, 1))),
    (G, 2, 2, "Into how many streams did the river split?", 2,
     ["Two", "Three", "Four"], 3, 2, ids((G, 2, 3))),
    (J, 1, 1, "What could no night put out?", 1,
     ["A fire", "The lamp of life", "A star", "A candle"], 2, 1, ids((J, 1, 3))),
    (J, 1, 2, "What did the two listeners ask?", 2,
     ["Where he was staying", "What his name was", "Where he was going"], 1, 2, ids((J, 1, 6))),
]

NOTI = ["Your morning prayer is ready.",
        "Take one minute for a short prayer.",
        "A new word for today is waiting for you."]
POPUPS = ["Pause for a moment and breathe.",
          "Someone near you needs a kind word today.",
          "Give thanks for one good thing from this week."]

# the HTML card body of a main-screen delivery box: one per content of the delivery categories
# (keyed by the content id) and the default card
BOX_HTML = [("default", "<p><b>Today's delivery</b><br/>A short prayer is waiting for you.</p>")]
for row in CONTENT:
    category = next(c for c in CATEGORIES if c[0] == row["category_code"])
    if category[5] is not None:
        first = row["content1"].split("\n")[0].replace("&", "&amp;").replace("<", "&lt;")
        BOX_HTML.append((str(row["id"]), f"<p><b>{category[1]}</b><br/>{first}</p>"))


def q(v):
    if v is None:
        return "NULL"
    if isinstance(v, int):
        return str(v)
    return "'" + str(v).replace("'", "''") + "'"


def write_content_sql(path):
    out = ["-- The content database (content.db) as SQL text; DatabaseHelper builds the database from it.",
           "-- Made by tools/sample-data/make_sample_data.py (made-up sample text). One statement per line.",
           ""]
    out.append("CREATE TABLE CATEGORY (category_code INTEGER PRIMARY KEY, category_name TEXT, type INTEGER, "
               "moving INTEGER, image TEXT, explanation TEXT, benefit_1 TEXT, benefit_2 TEXT, benefit_3 TEXT, "
               "benefit_4 TEXT, benefit_5 TEXT);")
    cols = ", ".join(f"{c} {'INTEGER' if c in INT_COLUMNS else 'TEXT'}" + (" PRIMARY KEY" if c == "id" else "")
                     for c in CONTENT_COLUMNS)
    out.append(f"CREATE TABLE CONTENT ({cols});")
    out.append("CREATE INDEX content_category ON CONTENT (category_code, content_index);")
    out.append("CREATE TABLE SUBJECT (subject_code INTEGER PRIMARY KEY, subject_name TEXT, category_code INTEGER);")
    out.append("CREATE TABLE UNIT (unit_code INTEGER PRIMARY KEY, unit_name TEXT, category_code INTEGER);")
    out.append("CREATE TABLE QUIZ (id INTEGER PRIMARY KEY, category_code INTEGER, content_index INTEGER, "
               "book_id INTEGER, book_chapter INTEGER, enable INTEGER, bible_version INTEGER, question TEXT, "
               "quiz_type INTEGER, ex1 TEXT, ex2 TEXT, ex3 TEXT, ex4 TEXT, ex5 TEXT, result INTEGER, level INTEGER, "
               "verse1_bottom TEXT, verse1_bottom_title TEXT, verse2_bottom TEXT, verse2_bottom_title TEXT);")
    out.append("CREATE TABLE NOTI (id INTEGER PRIMARY KEY, content TEXT);")
    out.append("CREATE TABLE POPUP_PUSH (item_id INTEGER PRIMARY KEY, item_ver INTEGER, content TEXT, enable INTEGER);")
    out.append("CREATE TABLE BOX_HTML (content_key TEXT PRIMARY KEY, html TEXT);")
    out.append("")
    for code, name, typ, moving, image, expl, benefits in CATEGORIES:
        b = benefits + [None] * (5 - len(benefits))
        vals = [code, name, typ, moving, image, expl] + b
        out.append(f"INSERT INTO CATEGORY VALUES ({', '.join(q(v) for v in vals)});")
    out.append("")
    for row in CONTENT:
        names = [c for c in CONTENT_COLUMNS if c in row]
        out.append(f"INSERT INTO CONTENT ({', '.join(names)}) VALUES ({', '.join(q(row[c]) for c in names)});")
    out.append("")
    for u in UNITS:
        out.append(f"INSERT INTO UNIT VALUES ({', '.join(q(v) for v in u)});")
    for s in SUBJECTS:
        out.append(f"INSERT INTO SUBJECT VALUES ({', '.join(q(v) for v in s)});")
    out.append("")
    index = {}
    for n, (book, chapter, _, question, qtype, options, result, level, verses) in enumerate(QUIZZES, 1):
        index[(book, chapter)] = index.get((book, chapter), 0) + 1
        ex = options + [None] * (5 - len(options))
        vals = [n, 160, index[(book, chapter)], book, chapter, 1, V, question, qtype] + ex + \
               [result, level, verses, "Read the verse", ids((book, chapter, 1)), "Where the chapter begins"]
        out.append(f"INSERT INTO QUIZ VALUES ({', '.join(q(v) for v in vals)});")
    out.append("")
    for n, t in enumerate(NOTI, 1):
        out.append(f"INSERT INTO NOTI VALUES ({n}, {q(t)});")
    for n, t in enumerate(POPUPS, 1):
        out.append(f"INSERT INTO POPUP_PUSH VALUES ({n}, 1, {q(t)}, 1);")
    for k, h in BOX_HTML:
        out.append(f"INSERT INTO BOX_HTML VALUES ({q(k)}, {q(h)});")
    with open(path, "w", encoding="utf-8") as f:
        f.write("\n".join(out) + "\n")


if __name__ == "__main__":
    write_content_sql(os.path.join(ROOT, "src/main/assets/content.sql"))
    names, text = BIBLES["bible_1077.db"]
    write_bible(os.path.join(ROOT, "src/main/assets/databases/bible_1077.db"), names, text)
    names, text = BIBLES["bible_1078.db"]
    write_bible(os.path.join(ROOT, "tools/sample-data/download/bible_1078.db"), names, text)
